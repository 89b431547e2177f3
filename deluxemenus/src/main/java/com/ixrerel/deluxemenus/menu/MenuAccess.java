package com.ixrerel.deluxemenus.menu;

import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.config.Section;
import com.ixrerel.deluxemenus.gui.InventoryKind;
import com.ixrerel.deluxemenus.requirement.RequirementList;

import java.util.List;
import java.util.TreeMap;

/**
 * Construction interface for a {@link Menu}. Each call configures one aspect of the menu being
 * built; {@link #build()} returns the finished menu.
 */
public final class MenuAccess {

    private final Menu menu = new Menu();

    /**
     * @param name the menu name, used to open it and in permissions
     * @param title the raw (uncolored) inventory title
     * @param path the source file path
     */
    public MenuAccess(String name, String title, String path) {
        menu.name = name;
        menu.title = title;
        menu.path = path;
    }

    public void kind(InventoryKind kind) {
        menu.kind = kind;
    }

    public void size(int size) {
        menu.size = size;
    }

    public void commands(List<String> aliases) {
        menu.commands = List.copyOf(aliases);
    }

    public void arguments(List<String> names, List<RequirementList> requirements, String usage) {
        // The two lists are not checked for equal length, and List.copyOf throws on a null list or
        // null element.
        menu.arguments = List.copyOf(names);
        menu.argumentRequirements = List.copyOf(requirements);
        menu.argumentsUsageMessage = usage;
    }

    public void openRequirements(RequirementList requirements) {
        menu.openRequirements = requirements;
    }

    public void openHandler(ClickHandler handler) {
        menu.openHandler = handler;
    }

    public void closeHandler(ClickHandler handler) {
        menu.closeHandler = handler;
    }

    /**
     * @param updateInterval seconds between placeholder refreshes
     * @param refreshInterval seconds between full refreshes
     * @param refresh whether full periodic refresh runs at all
     */
    public void intervals(int updateInterval, int refreshInterval, boolean refresh) {
        menu.updateInterval = updateInterval;
        menu.refreshInterval = refreshInterval;
        menu.refresh = refresh;
    }

    public void parsing(boolean inArguments, boolean afterArguments, boolean bypassOpenPermissions) {
        menu.parseInArgs = inArguments;
        menu.parseAfterArgs = afterArguments;
        menu.bypassPermission = bypassOpenPermissions;
    }

    /**
     * Reads the item definition at {@code path} inside the section and places it at the given
     * slots.
     */
    public void addItem(Section section, String path, String key, List<Integer> slots) {
        MenuItem item = MenuItem.parse(section, path, key, menu.name);
        // An item that fails to parse is skipped silently and its slots are left untouched.
        if (item == null) {
            return;
        }
        for (int slot : slots) {
            // Each slot keeps its items in a TreeMap ordered by priority, so a second item with
            // the same priority in the same slot replaces the earlier one.
            menu.items.computeIfAbsent(slot, s -> new TreeMap<>()).put(item.priority(), item.inSlot(slot));
        }
    }

    /**
     * This returns the same instance every call, so any setter called after build still changes
     * the returned menu.
     */
    public Menu build() {
        return menu;
    }
}
