// Stand-in for Minecraft 1.21.1's net.minecraft.class_9334 (DataComponentTypes), written from the mod's calls.
package net.minecraft;

/**
 * The item component types. Types typed {@code ?} have value classes this stand-in does not model;
 * they exist so code can name them.
 */
public final class class_9334 {

    /** DAMAGE (package-private: the mod does not name it). */
    static final class_9331<Integer> DAMAGE = register("damage");
    /** UNBREAKABLE. */
    public static final class_9331<class_9300> field_49630 = register("unbreakable");
    /** CUSTOM_NAME. */
    public static final class_9331<class_2561> field_49631 = register("custom_name");
    /** LORE. */
    public static final class_9331<class_9290> field_49632 = register("lore");
    /** RARITY. */
    public static final class_9331<class_1814> field_50073 = register("rarity");
    /** ENCHANTMENTS. */
    public static final class_9331<class_9304> field_49633 = register("enchantments");
    /** CAN_PLACE_ON. */
    public static final class_9331<class_6538> field_49634 = register("can_place_on");
    /** CAN_BREAK. */
    public static final class_9331<class_6538> field_49635 = register("can_break");
    /** ATTRIBUTE_MODIFIERS. */
    public static final class_9331<class_9285> field_49636 = register("attribute_modifiers");
    /** CUSTOM_MODEL_DATA. */
    public static final class_9331<class_9280> field_49637 = register("custom_model_data");
    /** HIDE_ADDITIONAL_TOOLTIP. */
    public static final class_9331<class_3902> field_49638 = register("hide_additional_tooltip");
    /** HIDE_TOOLTIP. */
    public static final class_9331<class_3902> field_50074 = register("hide_tooltip");
    /** ENCHANTMENT_GLINT_OVERRIDE. */
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override");
    /** STORED_ENCHANTMENTS. */
    public static final class_9331<class_9304> field_49643 = register("stored_enchantments");
    /** DYED_COLOR. */
    public static final class_9331<class_9282> field_49644 = register("dyed_color");
    /** MAP_ID. */
    public static final class_9331<?> field_49646 = register("map_id");
    /** CHARGED_PROJECTILES. */
    public static final class_9331<?> field_49649 = register("charged_projectiles");
    /** BUNDLE_CONTENTS. */
    public static final class_9331<?> field_49650 = register("bundle_contents");
    /** POTION_CONTENTS. */
    public static final class_9331<class_1844> field_49651 = register("potion_contents");
    /** SUSPICIOUS_STEW_EFFECTS. */
    public static final class_9331<?> field_49652 = register("suspicious_stew_effects");
    /** WRITTEN_BOOK_CONTENT. */
    public static final class_9331<?> field_49606 = register("written_book_content");
    /** TRIM. */
    public static final class_9331<class_8053> field_49607 = register("trim");
    /** INSTRUMENT. */
    public static final class_9331<?> field_49612 = register("instrument");
    /** OMINOUS_BOTTLE_AMPLIFIER. */
    public static final class_9331<Integer> field_50238 = register("ominous_bottle_amplifier");
    /** JUKEBOX_PLAYABLE. */
    public static final class_9331<?> field_52175 = register("jukebox_playable");
    /** FIREWORK_EXPLOSION. */
    public static final class_9331<class_9283> field_49615 = register("firework_explosion");
    /** FIREWORKS. */
    public static final class_9331<?> field_49616 = register("fireworks");
    /** PROFILE. */
    public static final class_9331<class_9296> field_49617 = register("profile");
    /** BANNER_PATTERNS. */
    public static final class_9331<class_9307> field_49619 = register("banner_patterns");
    /** BASE_COLOR. */
    public static final class_9331<class_1767> field_49620 = register("base_color");
    /** POT_DECORATIONS. */
    public static final class_9331<?> field_49621 = register("pot_decorations");
    /** CONTAINER. */
    public static final class_9331<?> field_49622 = register("container");
    /** BLOCK_STATE. */
    public static final class_9331<class_9275> field_49623 = register("block_state");
    /** BEES. */
    public static final class_9331<?> field_49624 = register("bees");

    private class_9334() {
    }

    /** Makes sure the types are registered. */
    static void bootstrap() {
    }

    /**
     * Each type made here carries only its id, while most of the game's types also carry a codec
     * for saving and one for the network, and the game defines many more types than are listed
     * here.
     */
    private static <T> class_9331<T> register(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_10230(class_7923.field_49658, id, new class_9331<T>(id));
    }
}
