// Stand-in for Minecraft 1.21.1's net.minecraft.class_7924 (RegistryKeys), written from the mod's calls.
package net.minecraft;

/** Keys of registries. */
public final class class_7924 {

    /** STATUS_EFFECT. */
    public static final class_5321<class_2378<class_1291>> field_41208 = of("mob_effect");
    /** ENCHANTMENT. */
    public static final class_5321<class_2378<class_1887>> field_41265 = of("enchantment");
    /** BANNER_PATTERN. */
    public static final class_5321<class_2378<class_2582>> field_41252 = of("banner_pattern");
    /** TRIM_MATERIAL. */
    public static final class_5321<class_2378<class_8054>> field_42083 = of("trim_material");
    /** TRIM_PATTERN. */
    public static final class_5321<class_2378<class_8056>> field_42082 = of("trim_pattern");

    private class_7924() {
    }

    private static <T> class_5321<class_2378<T>> of(String path) {
        return class_5321.method_29180(class_2960.method_60656(path));
    }
}
