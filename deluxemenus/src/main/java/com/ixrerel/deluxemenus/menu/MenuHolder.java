package com.ixrerel.deluxemenus.menu;

import com.ixrerel.deluxemenus.gui.MenuScreenHandler;
import com.ixrerel.deluxemenus.text.Placeholders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

/**
 * The mutable view state for one player's open view of a {@link Menu}: the active items per slot,
 * the backing inventory, supplied arguments, and the per-viewer refresh timers. Each opened view
 * gets its own holder, so several viewers can share one menu.
 */
public final class MenuHolder {

    private final class_3222 viewer;
    private final Menu menu;
    private class_3222 placeholderPlayer;
    private Map<String, String> args;
    private boolean parseInArgs;
    private boolean parseAfterArgs;

    /** Items resolved for the current inventory, keyed by slot. */
    final Map<Integer, MenuItem> activeItems = new HashMap<>();
    /** The lore each slot's item had of its own before the configured lore joined it, keyed by slot. */
    final Map<Integer, List<class_2561>> itemLore = new HashMap<>();
    /** The backing inventory, live while the view is open. */
    class_1277 inventory;
    /** The screen handler, once the view is open. */
    MenuScreenHandler handler;
    /** True while the view is open. */
    boolean open;
    /**
     * Counted in ticks; the configured intervals are in seconds and multiplied by 20.
     */
    private int updateTicks;
    private int refreshTicks;
    /** Timestamps (epoch millis) for the click and shift-click cooldowns. */
    long lastClickMillis;
    long lastShiftClickMillis;

    /**
     * @param viewer the player viewing the menu
     * @param menu the menu being viewed
     */
    public MenuHolder(class_3222 viewer, Menu menu) {
        this.viewer = viewer;
        this.menu = menu;
    }

    public class_3222 viewer() {
        return viewer;
    }

    public Menu menu() {
        return menu;
    }

    public class_3222 placeholderPlayer() {
        return placeholderPlayer;
    }

    void setPlaceholderPlayer(class_3222 player) {
        this.placeholderPlayer = player;
    }

    public Map<String, String> args() {
        return args;
    }

    void setArgs(Map<String, String> args) {
        this.args = args;
    }

    public boolean parseInArgs() {
        return parseInArgs;
    }

    public boolean parseAfterArgs() {
        return parseAfterArgs;
    }

    void setParsing(boolean inArguments, boolean afterArguments) {
        this.parseInArgs = inArguments;
        this.parseAfterArgs = afterArguments;
    }

    /** The player used for placeholder resolution: the override when set, otherwise the viewer. */
    private class_3222 target() {
        return placeholderPlayer != null ? placeholderPlayer : viewer;
    }

    /**
     * Parses placeholders and arguments into a string, in the order the menu configures.
     *
     * @param string the raw string
     * @return the string with placeholders and arguments replaced, or "" for null
     */
    public String setPlaceholdersAndArguments(String string) {
        if (string == null) {
            return "";
        }
        // With parseAfterArgs, arguments are filled first, so placeholder text supplied inside an
        // argument value is resolved too. Otherwise placeholders are resolved first, and argument
        // values stay literal unless parseInArgs is set.
        return parseAfterArgs ? setPlaceholders(setArguments(string)) : setArguments(setPlaceholders(string));
    }

    /**
     * Parses only {@code %placeholders%} into a string.
     *
     * @param string the raw string
     * @return the string with placeholders replaced
     */
    public String setPlaceholders(String string) {
        return Placeholders.parse(string, target());
    }

    /**
     * Parses only {@code {arg}} placeholders into a string.
     *
     * @param string the raw string
     * @return the string with arguments replaced
     */
    public String setArguments(String string) {
        return replaceArguments(string, args, target(), parseInArgs);
    }

    /**
     * Replaces {@code {arg}} placeholders with values, optionally resolving {@code %}-placeholders
     * in the values first.
     *
     * @param string the string to fill in
     * @param args the arguments keyed by name
     * @param player the player used for nested placeholder resolution, or null to skip it
     * @param parseInArgs whether placeholders are resolved inside the values
     * @return the filled string
     */
    public static String replaceArguments(String string, Map<String, String> args, class_3222 player, boolean parseInArgs) {
        // With no arguments the input is returned unchanged.
        if (args == null || args.isEmpty()) {
            return string;
        }
        for (var arg : args.entrySet()) {
            // Nested placeholders in values need both a player and parseInArgs.
            String value = player != null && parseInArgs ? Placeholders.parse(arg.getValue(), player) : arg.getValue();
            // Plain text replacement in the map's iteration order. A value that itself contains
            // "{key}" text can therefore be filled by a later entry.
            string = string.replace("{" + arg.getKey() + "}", value);
        }
        return string;
    }

    /** Applies a resolved head profile to the player head shown in a slot. */
    void updateHead(int slot, class_9296 profile) {
        // The head profile can arrive after the view closed, or for a slot outside the inventory.
        // Both cases are dropped.
        if (!open || inventory == null || slot >= inventory.method_5439()) {
            return;
        }
        class_1799 stack = inventory.method_5438(slot);
        // A refresh may have put a different item in the slot since the lookup began; only a head
        // item is patched.
        if (!stack.method_31574(class_1802.field_8575)) {
            return;
        }
        // The profile goes onto a copy that is written back with method_5447, rather than editing
        // the stored stack in place.
        class_1799 copy = stack.method_7972();
        copy.method_57379(class_9334.field_49617, profile);
        inventory.method_5447(slot, copy);
    }

    /**
     * Re-evaluates which layer fills each slot and rebuilds the inventory. Placeholder-only
     * updates use {@link MenuItem#updatePlaceholders} instead. Closes the menu when every slot
     * ends up empty.
     */
    public void refresh() {
        if (!open || inventory == null) {
            return;
        }
        // Rebuilt from scratch, so slots whose entries now fail their view requirements lose their
        // item.
        activeItems.clear();
        // Walks every inventory slot rather than the configured slots, so a slot with no
        // configured entry is cleared to empty.
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            TreeMap<Integer, MenuItem> layers = menu.items().get(slot);
            MenuItem chosen = layers == null ? null : menu.pick(layers, this);
            if (chosen == null) {
                inventory.method_5447(slot, class_1799.field_8037);
            } else {
                activeItems.put(slot, chosen);
                inventory.method_5447(slot, chosen.build(this));
            }
        }
        // A refresh that hides every item closes the menu for the viewer.
        if (activeItems.isEmpty()) {
            MenuManager.close(viewer, true, false);
        }
    }

    /** Advances the per-viewer refresh and update timers. Called by {@link MenuManager} each tick. */
    void tick() {
        if (!open) {
            return;
        }
        // A full refresh takes precedence. When it fires, the placeholder update is skipped for
        // that tick and updateTicks does not advance. Example: refreshInterval 10 means a refresh
        // every 200 ticks. refreshTicks only counts while refresh is enabled.
        if (menu.refresh() && ++refreshTicks >= menu.refreshInterval() * 20) {
            refreshTicks = 0;
            refresh();
            return;
        }
        if (++updateTicks >= menu.updateInterval() * 20) {
            updateTicks = 0;
            // Placeholder-only updates patch the built stacks without re-evaluating layers.
            for (var entry : activeItems.entrySet()) {
                MenuItem item = entry.getValue();
                // Entries without update enabled keep the stack built at open or refresh.
                if (!item.updatePlaceholders()) {
                    continue;
                }
                // Patched on a copy and written back, like updateHead.
                class_1799 updated = inventory.method_5438(entry.getKey()).method_7972();
                item.updatePlaceholders(updated, this);
                inventory.method_5447(entry.getKey(), updated);
            }
        }
    }

    public MenuScreenHandler handler() {
        return handler;
    }
}
