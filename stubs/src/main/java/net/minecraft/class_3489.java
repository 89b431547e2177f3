// Stand-in for Minecraft 1.21.1's net.minecraft.class_3489 (ItemTags), written from the mod's calls.
package net.minecraft;

/** Item tags; class_1802 puts the items in them. */
public final class class_3489 {

    private static final class_5321<class_2378<class_1792>> ITEM = class_5321.method_29180(class_2960.method_60656("item"));

    /** DYEABLE. */
    public static final class_6862<class_1792> field_48803 = class_6862.method_40092(ITEM, class_2960.method_60656("dyeable"));
    /** TRIMMABLE_ARMOR. */
    public static final class_6862<class_1792> field_41890 =
            class_6862.method_40092(ITEM, class_2960.method_60656("trimmable_armor"));

    private class_3489() {
    }
}
