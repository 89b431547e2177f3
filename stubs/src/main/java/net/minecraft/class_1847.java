// Stand-in for Minecraft 1.21.1's net.minecraft.class_1847 (Potions), written from the mod's calls.
package net.minecraft;

/** The effect-less base potions, registered in class_7923.field_41179. */
public final class class_1847 {

    /** WATER. */
    public static final class_6880<class_1842> field_8991 = register("water");

    static {
        register("mundane");
        register("thick");
        register("awkward");
    }

    private class_1847() {
    }

    /** Makes sure the potions are registered. */
    static void bootstrap() {
    }

    private static class_6880<class_1842> register(String path) {
        return class_2378.method_47985(class_7923.field_41179, class_2960.method_60656(path), new class_1842());
    }
}
