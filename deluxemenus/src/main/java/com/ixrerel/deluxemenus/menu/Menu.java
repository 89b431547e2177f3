package com.ixrerel.deluxemenus.menu;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Perms;
import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.gui.InventoryKind;
import com.ixrerel.deluxemenus.gui.MenuScreenHandler;
import com.ixrerel.deluxemenus.requirement.RequirementList;
import com.ixrerel.deluxemenus.text.Legacy;

import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.TreeMap;

import net.minecraft.class_1277;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_5250;
import net.minecraft.class_747;

/**
 * The parsed form of a DeluxeMenus configuration file. A menu instance is shared by every viewer
 * that opens it; all per-view state lives in {@link MenuHolder}.
 */
public final class Menu {

    String name;
    String title;
    /** Path of the source file. */
    String path;
    InventoryKind kind = InventoryKind.CHEST;
    int size = 54;
    List<String> commands = List.of();
    List<String> arguments = List.of();
    List<RequirementList> argumentRequirements = List.of();
    /** Usage message for the menu's arguments. */
    String argumentsUsageMessage;
    RequirementList openRequirements;
    ClickHandler openHandler;
    ClickHandler closeHandler;
    /** Seconds between placeholder refreshes of items. */
    int updateInterval = 10;
    /** Seconds between full item-layer refreshes. {@code refresh} gates whether that runs at all. */
    int refreshInterval = 10;
    boolean refresh;
    boolean parseInArgs;
    boolean parseAfterArgs;
    boolean bypassPermission;

    /**
     * Outer key is the slot and inner key the priority. Both are TreeMaps, so slots iterate in
     * ascending order and each slot's entries iterate from the lowest priority number up.
     */
    final Map<Integer, TreeMap<Integer, MenuItem>> items = new TreeMap<>();

    public String name() {
        return name;
    }

    public String path() {
        return path;
    }

    public int size() {
        return size;
    }

    public List<String> commands() {
        return commands;
    }

    public List<String> arguments() {
        return arguments;
    }

    public String argumentsUsageMessage() {
        return argumentsUsageMessage;
    }

    public Map<Integer, TreeMap<Integer, MenuItem>> items() {
        return items;
    }

    int updateInterval() {
        return updateInterval;
    }

    int refreshInterval() {
        return refreshInterval;
    }

    boolean refresh() {
        return refresh;
    }

    /**
     * Picks the layer of the lowest-priority entry of a slot whose view requirements currently
     * pass. Entries without view requirements always pass.
     *
     * @param candidates entries ordered by priority
     * @param holder the holder evaluating the entries
     * @return the first passing layer, or null when every entry hides the item for the viewer
     */
    MenuItem pick(TreeMap<Integer, MenuItem> candidates, MenuHolder holder) {
        // Iterates in ascending priority key, so an entry with priority 1 wins over one with
        // priority 5 whenever both pass.
        for (MenuItem item : candidates.values()) {
            if (item.viewRequirements() != null && !item.viewRequirements().evaluate(holder)) {
                continue;
            }
            return item;
        }
        return null;
    }

    /**
     * Opens the menu for the player.
     *
     * @param player the player that should see the menu
     */
    public void open(class_3222 player) {
        open(player, null, null);
    }

    /**
     * Opens the menu for the player.
     *
     * @param player the player that should see the menu
     * @param args supplied arguments, or null
     * @param placeholderPlayer a different player used for placeholders, or null
     */
    public void open(class_3222 player, Map<String, String> args, class_3222 placeholderPlayer) {
        // Nothing opens, and no holder is created, when the menu has no items or when method_14239
        // reports true for the player.
        if (items.isEmpty() || player.method_14239()) {
            return;
        }
        MenuHolder holder = new MenuHolder(player, this);
        if (placeholderPlayer != null) {
            holder.setPlaceholderPlayer(placeholderPlayer);
        }
        holder.setArgs(args);
        holder.setParsing(parseInArgs, parseAfterArgs);

        // Argument requirements are checked before open requirements. The first failing list runs
        // its deny handler and stops the open, and the lists after it are never evaluated.
        for (RequirementList argumentRequirement : argumentRequirements) {
            if (!argumentRequirement.evaluate(holder)) {
                if (argumentRequirement.denyHandler() != null) {
                    argumentRequirement.denyHandler().run(holder);
                }
                return;
            }
        }
        if (openRequirements != null) {
            // The bypass is only considered when the menu enables bypassPermission. Either the
            // per-menu node (OPEN_REQUIREMENT_BYPASS + name, e.g. a menu "shop" gives the prefix
            // followed by "shop") or the wildcard node satisfies it.
            boolean bypass = bypassPermission
                    && (Perms.has(player, Perms.OPEN_REQUIREMENT_BYPASS + name)
                    || Perms.has(player, Perms.OPEN_REQUIREMENT_BYPASS + "*"));
            if (!bypass && !openRequirements.evaluate(holder)) {
                if (openRequirements.denyHandler() != null) {
                    openRequirements.denyHandler().run(holder);
                }
                return;
            }
        }

        for (var slot : items.entrySet()) {
            // Slots at or past the size are dropped. With size 27, slots 27 and up never show.
            if (slot.getKey() >= size) {
                DeluxeMenus.debug("Item set to slot " + slot.getKey() + " for menu: " + name
                        + " exceeds the inventory size!");
                continue;
            }
            MenuItem chosen = pick(slot.getValue(), holder);
            if (chosen != null) {
                holder.activeItems.put(slot.getKey(), chosen);
            }
        }
        // If every slot is hidden for this viewer, the menu does not open and the open handler
        // does not run.
        if (holder.activeItems.isEmpty()) {
            return;
        }
        // Runs only after all requirements pass and at least one item is visible, and before any
        // stack is built.
        if (openHandler != null) {
            openHandler.run(holder);
        }

        class_1277 inventory = new class_1277(size);
        for (var slot : holder.activeItems.entrySet()) {
            inventory.method_5447(slot.getKey(), slot.getValue().build(holder));
        }
        // Set before the screen is requested, so updateHead and the handler factory both see the
        // inventory.
        holder.inventory = inventory;
        class_5250 title = Legacy.color(holder.setPlaceholdersAndArguments(this.title));
        class_3917<?> screen = kind.screen(size);
        MenuManager.beforeOpen(player);
        OptionalInt syncId = player.method_17355(new class_747((id, playerInv, p) -> {
            MenuScreenHandler handler = new MenuScreenHandler(screen, id, playerInv, holder, inventory);
            // The holder only gets a handler if the screen factory is actually invoked.
            holder.handler = handler;
            return handler;
        }, title));
        // An empty sync id means no screen was opened. The holder is then never registered, so it
        // never ticks.
        if (syncId.isEmpty()) {
            return;
        }
        MenuManager.opened(holder);
    }
}
