// Stand-in for Minecraft 1.21.1's net.minecraft.class_7923 (Registries), written from the mod's calls.
package net.minecraft;

/** The static registries, holding a set of real vanilla ids. */
public final class class_7923 {

    /** ITEM (defaults to air); filled by class_1802. */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(key("item"), class_2960.method_60656("air"));
    /** SOUND_EVENT. */
    public static final class_2378<class_3414> field_41172 = new class_2378<>(key("sound_event"));
    /** STATUS_EFFECT. */
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_7924.field_41208);
    /** POTION; filled by class_1847. */
    public static final class_2378<class_1842> field_41179 = new class_2378<>(key("potion"));
    /** DATA_COMPONENT_TYPE; filled by class_9334. */
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>(key("data_component_type"));

    /**
     * Only these sounds are registered, so any other vanilla sound id is missing here, unlike
     * Minecraft's full sound registry.
     */
    private static final String SOUNDS = "entity.player.levelup entity.experience_orb.pickup block.note_block.pling "
            + "block.note_block.bass block.note_block.harp block.note_block.bell block.note_block.chime "
            + "block.note_block.basedrum block.note_block.hat block.note_block.snare block.note_block.flute "
            + "block.note_block.guitar block.note_block.xylophone block.note_block.iron_xylophone "
            + "block.note_block.cow_bell block.note_block.didgeridoo block.note_block.bit block.note_block.banjo "
            + "ui.button.click ui.toast.challenge_complete ui.toast.in ui.toast.out block.chest.open "
            + "block.chest.close block.ender_chest.open block.ender_chest.close block.barrel.open block.barrel.close "
            + "entity.villager.yes entity.villager.no entity.villager.trade entity.villager.ambient block.anvil.use "
            + "block.anvil.land block.anvil.break block.anvil.place entity.enderman.teleport entity.item.pickup "
            + "entity.item.break block.lever.click block.wooden_button.click_on block.stone_button.click_on "
            + "entity.arrow.hit_player entity.arrow.shoot entity.player.hurt entity.player.death "
            + "entity.player.attack.sweep entity.generic.explode entity.firework_rocket.launch "
            + "entity.firework_rocket.blast entity.firework_rocket.twinkle entity.lightning_bolt.thunder "
            + "entity.ender_dragon.growl entity.wither.spawn entity.cat.ambient entity.wolf.ambient "
            + "entity.chicken.egg block.beacon.activate block.beacon.deactivate block.beacon.power_select "
            + "block.portal.travel block.portal.trigger block.amethyst_block.chime block.enchantment_table.use "
            + "block.brewing_stand.brew block.glass.break block.wood.break block.stone.break block.grass.break "
            + "entity.zombie.ambient entity.skeleton.ambient entity.creeper.primed entity.ghast.scream "
            + "item.book.page_turn item.armor.equip_generic item.totem.use music_disc.cat";
    private static final String EFFECTS = "speed slowness haste mining_fatigue strength instant_health "
            + "instant_damage jump_boost nausea regeneration resistance fire_resistance water_breathing invisibility "
            + "blindness night_vision hunger weakness poison wither health_boost absorption saturation glowing "
            + "levitation luck unluck slow_falling conduit_power dolphins_grace bad_omen hero_of_the_village darkness "
            + "trial_omen raid_omen wind_charged weaving oozing infested";

    static {
        for (String path : SOUNDS.split(" ")) {
            class_2960 id = class_2960.method_60656(path);
            class_2378.method_10230(field_41172, id, class_3414.method_47908(id));
        }
        for (String path : EFFECTS.split(" ")) {
            // Each effect here is a bare object from the no-argument constructor, while
            // Minecraft's status effects each carry a category and a color.
            class_2378.method_10230(field_41174, class_2960.method_60656(path), new class_1291());
        }
        // The registries exist now; fill the ones other classes own (a no-op when they are the ones loading).
        class_1802.bootstrap();
        class_1847.bootstrap();
        class_9334.bootstrap();
    }

    private class_7923() {
    }

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.method_29180(class_2960.method_60656(path));
    }
}
