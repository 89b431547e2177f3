package com.ixrerel.deluxemenus.gui;

import com.ixrerel.deluxemenus.menu.MenuHolder;
import com.ixrerel.deluxemenus.menu.MenuItem;
import com.ixrerel.deluxemenus.menu.MenuManager;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * The screen of an open menu: the menu's slots followed by the player's own. Clicks are handed to
 * {@link MenuManager#click} and never move an item.
 */
public final class MenuScreenHandler extends class_1703 {

    /** The off-hand button of a swap click. */
    private static final int OFFHAND_BUTTON = 40;

    private final MenuHolder holder;
    private final int menuSlots;

    public MenuScreenHandler(class_3917<?> type, int syncId, class_1661 playerInventory, MenuHolder holder,
                             class_1277 inventory) {
        super(type, syncId);
        this.holder = holder;
        this.menuSlots = inventory.method_5439();
        for (int slot = 0; slot < menuSlots; slot++) {
            method_7621(new class_1735(inventory, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        }
        int top = 32 + (menuSlots + 8) / 9 * 18;
        for (int slot = 9; slot < 36; slot++) {
            method_7621(new class_1735(playerInventory, slot, 8 + slot % 9 * 18, top + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            method_7621(new class_1735(playerInventory, slot, 8 + slot * 18, top + 58));
        }
    }

    /** The click a client's slot action stands for. */
    static MenuItem.Click click(int button, class_1713 action) {
        if (action == class_1713.field_7790) {
            return button == 0 ? MenuItem.Click.LEFT : button == 1 ? MenuItem.Click.RIGHT : MenuItem.Click.OTHER;
        }
        if (action == class_1713.field_7794) {
            return button == 0 ? MenuItem.Click.SHIFT_LEFT : MenuItem.Click.SHIFT_RIGHT;
        }
        if (action == class_1713.field_7796) {
            return MenuItem.Click.MIDDLE;
        }
        if (action == class_1713.field_7795) {
            return button == 0 ? MenuItem.Click.DROP : MenuItem.Click.CONTROL_DROP;
        }
        if (action == class_1713.field_7791) {
            return button == OFFHAND_BUTTON ? MenuItem.Click.SWAP_OFFHAND : MenuItem.Click.NUMBER_KEY;
        }
        return action == class_1713.field_7793 ? MenuItem.Click.DOUBLE_CLICK : MenuItem.Click.OTHER;
    }

    @Override
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
        if (slot >= 0 && slot < menuSlots) {
            MenuManager.click(holder, slot, click(button, action));
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return player instanceof class_3222 viewer && MenuManager.holder(viewer) == holder;
    }

    /** The client closed the screen: the view closes and runs the menu's close actions. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        if (player instanceof class_3222 viewer && MenuManager.holder(viewer) == holder) {
            MenuManager.close(viewer, false, true);
        }
    }
}
