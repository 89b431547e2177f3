package com.ixrerel.deluxemenus.gui;

import net.minecraft.class_3917;

/**
 * The inventory types a menu can show, with the screen each opens.
 */
public enum InventoryKind {
    CHEST(0), HOPPER(5), DISPENSER(9), DROPPER(9);

    /** Slots of a kind with a fixed layout; 0 for a chest, whose rows come from the menu's size. */
    private final int fixedSize;

    InventoryKind(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    /** The slots the screen has: the configured size for a chest, the fixed size otherwise. */
    public int size(int configured) {
        return fixedSize == 0 ? configured : fixedSize;
    }

    /** The screen type that shows {@code size} slots of this kind. */
    public class_3917<?> screen(int size) {
        return switch (this) {
            case CHEST -> switch (size / 9) {
                case 1 -> class_3917.field_18664;
                case 2 -> class_3917.field_18665;
                case 3 -> class_3917.field_17326;
                case 4 -> class_3917.field_18666;
                case 5 -> class_3917.field_18667;
                default -> class_3917.field_17327;
            };
            case HOPPER -> class_3917.field_17337;
            case DISPENSER, DROPPER -> class_3917.field_17328;
        };
    }
}
