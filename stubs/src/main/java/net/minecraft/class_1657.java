// Stand-in for Minecraft 1.21.1's net.minecraft.class_1657 (PlayerEntity), written from the mod's calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

/** A player: profile, inventory, food, abilities, experience and the open screen. */
public abstract class class_1657 extends class_1309 {

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1656 abilities = new class_1656();
    /** experienceLevel */
    public int field_7520;
    /** experienceProgress: the part of the current level reached, 0 to 1. */
    public float field_7510;
    /** totalExperience */
    public int field_7495;
    /** playerScreenHandler: the player's own inventory screen. */
    public final class_1723 field_7498;
    /** currentScreenHandler: the open screen, the player's own inventory when none is open. */
    public class_1703 field_7512;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
        this.field_7498 = new class_1723(inventory, true, this);
        this.field_7512 = field_7498;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** getDisplayName: the profile's name. */
    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(profile.getName());
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getHungerManager */
    public class_1702 method_7344() {
        return hungerManager;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** Armor slots read the armor part of the inventory, hands the selected hotbar slot and 40. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return inventory.method_5438(inventory.field_7545);
        }
        if (slot == class_1304.field_6171) {
            return inventory.method_5438(class_1661.field_30639);
        }
        return inventory.method_5438(class_1661.field_30638 + slot.method_5927());
    }

    /** getNextLevelExperience: points from the current level to the next. */
    public int method_7349() {
        if (field_7520 >= 30) {
            return 112 + (field_7520 - 30) * 9;
        }
        return field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    /** addExperience: adds points (or removes them when negative), moving levels up or down. */
    public void method_7255(int experience) {
        // The game also adds these points to the player's score; this stub does not.
        field_7510 += (float) experience / method_7349();
        field_7495 = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) field_7495 + experience));
        while (field_7510 < 0.0F) {
            float points = field_7510 * method_7349();
            if (field_7520 > 0) {
                addExperienceLevels(-1);
                field_7510 = 1.0F + points / method_7349();
            } else {
                addExperienceLevels(-1);
                field_7510 = 0.0F;
            }
        }
        while (field_7510 >= 1.0F) {
            field_7510 = (field_7510 - 1.0F) * method_7349();
            addExperienceLevels(1);
            field_7510 /= method_7349();
        }
    }

    /** addExperienceLevels: below level 0 the experience is reset to nothing. */
    private void addExperienceLevels(int levels) {
        // In the game this is public and may play the level-up sound at multiples of five.
        field_7520 += levels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0.0F;
            field_7495 = 0;
        }
    }

    /** sendMessage: chat (or the action bar with {@code overlay}); a server player's client shows it. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** dropItem: throws a stack out of the player's hands into the world. */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
    }

    /** openHandledScreen: a screen only opens for a server player. */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    /** closeHandledScreen */
    public void method_7346() {
        field_7512 = field_7498;
    }

    /** onHandledScreenClosed: the open screen closes, the player's own inventory screen is current again. */
    public void method_14247() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }
}
