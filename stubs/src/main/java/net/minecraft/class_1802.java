// Stand-in for Minecraft 1.21.1's net.minecraft.class_1802 (Items), written from the mod's calls.
package net.minecraft;

/**
 * Vanilla items menus commonly name, registered in class_7923.field_41178 with their real stack
 * sizes and durabilities. Only the items the mod names have fields.
 */
public final class class_1802 {

    /** AIR. */
    public static final class_1792 field_8162 = register("air", 64, 0);
    /** STONE. */
    public static final class_1792 field_20391 = register("stone", 64, 0);
    /** PLAYER_HEAD. */
    public static final class_1792 field_8575 = register("player_head", 64, 0);
    /** POTION. */
    public static final class_1792 field_8574 = register("potion", 1, 0);
    /** SPLASH_POTION. */
    public static final class_1792 field_8436 = register("splash_potion", 1, 0);
    /** LINGERING_POTION. */
    public static final class_1792 field_8150 = register("lingering_potion", 1, 0);
    /** TIPPED_ARROW. */
    public static final class_1792 field_8087 = register("tipped_arrow", 64, 0);
    /** SHIELD. */
    public static final class_1792 field_8255 = register("shield", 1, 336);
    /** FIREWORK_STAR. */
    public static final class_1792 field_8450 = register("firework_star", 64, 0);
    /** ENCHANTED_BOOK. */
    public static final class_1792 field_8598 = register("enchanted_book", 1, 0);
    /** LIGHT. */
    public static final class_1792 field_30904 = register("light", 64, 0);

    /**
     * Unlike the game, which registers every vanilla item, this stub registers only the items
     * named in these lists and in the per-colour families below, so any other item id is never
     * registered here.
     */
    private static final String STACKS_OF_64 = "granite diorite andesite grass_block dirt cobblestone oak_planks "
            + "spruce_planks birch_planks oak_log spruce_log birch_log sand gravel glass glass_pane terracotta "
            + "bedrock obsidian crying_obsidian netherrack end_stone glowstone sea_lantern ice snow_block clay sponge "
            + "tnt bookshelf crafting_table furnace chest ender_chest trapped_chest barrel hopper dispenser dropper "
            + "observer piston sticky_piston lever stone_button oak_button redstone_torch repeater comparator "
            + "redstone_block redstone_lamp torch lantern soul_lantern campfire anvil enchanting_table "
            + "brewing_stand cauldron beacon conduit spawner command_block barrier structure_void iron_block "
            + "gold_block diamond_block emerald_block lapis_block netherite_block coal_block copper_block "
            + "amethyst_block hay_block cactus sugar_cane poppy dandelion sunflower oak_sapling vine lily_pad coal "
            + "charcoal diamond emerald gold_ingot iron_ingot copper_ingot netherite_ingot netherite_scrap "
            + "gold_nugget iron_nugget lapis_lazuli quartz amethyst_shard redstone glowstone_dust stick string "
            + "feather gunpowder leather rabbit_hide bone bone_meal slime_ball blaze_rod blaze_powder ghast_tear "
            + "magma_cream spider_eye rotten_flesh nether_star nether_wart paper book map filled_map compass "
            + "recovery_compass clock arrow spectral_arrow apple golden_apple enchanted_golden_apple bread cookie "
            + "carrot golden_carrot potato baked_potato cooked_beef cooked_chicken cooked_porkchop melon_slice "
            + "pumpkin_pie sweet_berries experience_bottle name_tag lead item_frame glow_item_frame painting "
            + "flower_pot firework_rocket glass_bottle dragon_breath heart_of_the_sea nautilus_shell "
            + "prismarine_shard skeleton_skull wither_skeleton_skull zombie_head creeper_head dragon_head "
            + "piglin_head ink_sac glow_ink_sac echo_shard oak_door iron_door ladder rail chain scaffolding "
            + "ender_eye emerald_ore diamond_ore";
    private static final String STACKS_OF_16 = "ender_pearl snowball egg bucket oak_sign spruce_sign written_book "
            + "armor_stand honey_bottle";
    private static final String SINGLES = "water_bucket lava_bucket milk_bucket saddle minecart oak_boat cake "
            + "totem_of_undying knowledge_book music_disc_cat music_disc_13 spyglass goat_horn writable_book "
            + "debug_stick shulker_box leather_horse_armor iron_horse_armor golden_horse_armor diamond_horse_armor";
    /** Damageable items and their durability. */
    private static final String DAMAGEABLE = "wooden_sword 59 wooden_pickaxe 59 wooden_axe 59 wooden_shovel 59 "
            + "wooden_hoe 59 stone_sword 131 stone_pickaxe 131 stone_axe 131 stone_shovel 131 stone_hoe 131 "
            + "iron_sword 250 iron_pickaxe 250 iron_axe 250 iron_shovel 250 iron_hoe 250 golden_sword 32 "
            + "golden_pickaxe 32 golden_axe 32 golden_shovel 32 golden_hoe 32 diamond_sword 1561 "
            + "diamond_pickaxe 1561 diamond_axe 1561 diamond_shovel 1561 diamond_hoe 1561 netherite_sword 2031 "
            + "netherite_pickaxe 2031 netherite_axe 2031 netherite_shovel 2031 netherite_hoe 2031 "
            + "leather_helmet 55 leather_chestplate 80 leather_leggings 75 leather_boots 65 "
            + "chainmail_helmet 165 chainmail_chestplate 240 chainmail_leggings 225 chainmail_boots 195 "
            + "iron_helmet 165 iron_chestplate 240 iron_leggings 225 iron_boots 195 golden_helmet 77 "
            + "golden_chestplate 112 golden_leggings 105 golden_boots 91 diamond_helmet 363 "
            + "diamond_chestplate 528 diamond_leggings 495 diamond_boots 429 netherite_helmet 407 "
            + "netherite_chestplate 592 netherite_leggings 555 netherite_boots 481 turtle_helmet 275 "
            + "elytra 432 bow 384 crossbow 465 trident 250 fishing_rod 64 flint_and_steel 64 shears 238 "
            + "carrot_on_a_stick 25 warped_fungus_on_a_stick 100 mace 500 brush 64 wolf_armor 64";

    static {
        for (String path : STACKS_OF_64.split(" ")) {
            register(path, 64, 0);
        }
        for (String path : STACKS_OF_16.split(" ")) {
            register(path, 16, 0);
        }
        for (String path : SINGLES.split(" ")) {
            register(path, 1, 0);
        }
        // The list alternates id and durability, so the loop steps by two and parses each second
        // word as that item's maximum damage, for example wooden_sword with 59.
        String[] damageable = DAMAGEABLE.split(" ");
        for (int i = 0; i < damageable.length; i += 2) {
            register(damageable[i], 1, Integer.parseInt(damageable[i + 1]));
        }
        for (class_1767 color : class_1767.values()) {
            String name = color.method_7792();
            for (String kind : new String[] {"wool", "stained_glass", "stained_glass_pane", "concrete", "terracotta",
                    "carpet", "dye"}) {
                register(name + "_" + kind, 64, 0);
            }
            register(name + "_banner", 16, 0);
            register(name + "_bed", 1, 0);
            register(name + "_shulker_box", 1, 0);
        }
        // In the game, item tags are filled from data pack tag files when the server loads, not by
        // Items. This stub binds these two tags by hand, so each tag holds only the items listed
        // here.
        class_7923.field_41178.tag(class_3489.field_48803, "leather_helmet", "leather_chestplate", "leather_leggings",
                "leather_boots", "leather_horse_armor", "wolf_armor");
        for (String material : new String[] {"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
            class_7923.field_41178.tag(class_3489.field_41890, material + "_helmet", material + "_chestplate",
                    material + "_leggings", material + "_boots");
        }
        class_7923.field_41178.tag(class_3489.field_41890, "turtle_helmet");
    }

    private class_1802() {
    }

    /** Makes sure the items are registered. */
    static void bootstrap() {
    }

    private static class_1792 register(String path, int maxCount, int maxDamage) {
        class_1792 item = new class_1792(maxCount, maxDamage);
        item.registryEntry = class_2378.method_47985(class_7923.field_41178, class_2960.method_60656(path), item);
        return item;
    }
}
