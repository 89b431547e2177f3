package com.ixrerel.deluxemenus.menu;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Scheduler;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.config.GeneralConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Owns the menu registry and the open-menu holders.
 */
public final class MenuManager {

    /**
     * Keys are lower-cased names. Insertion order fixes the order of menus() and byCommand, and
     * re-registering an existing name keeps its original position.
     */
    private static final Map<String, Menu> MENUS = new LinkedHashMap<>();
    /**
     * At most one holder per player; a newer holder for the same player replaces the older one
     * here.
     */
    private static final Map<UUID, MenuHolder> HOLDERS = new HashMap<>();
    private static final Map<UUID, String> LAST_MENUS = new HashMap<>();

    /** Minimum milliseconds between two accepted clicks (flood guard). */
    static final long CLICK_COOLDOWN_MS = 75;
    /** Minimum milliseconds between two accepted shift-click actions. */
    static final long SHIFT_COOLDOWN_MS = 200;

    private MenuManager() {
    }

    /**
     * Registers a menu under its name, replacing any earlier menu with the same name.
     *
     * @param menu the menu to register
     */
    public static void register(Menu menu) {
        MENUS.put(menu.name().toLowerCase(Locale.ROOT), menu);
    }

    /**
     * Removes a menu from the registry.
     *
     * @param name the menu name
     */
    public static void unregister(String name) {
        MENUS.remove(name.toLowerCase(Locale.ROOT));
    }

    /** Removes every registered menu. */
    public static void clear() {
        MENUS.clear();
    }

    /**
     * @param name the menu name, case-insensitive
     * @return the menu, or null when none is registered under that name
     */
    public static Menu menu(String name) {
        return MENUS.get(name.toLowerCase(Locale.ROOT));
    }

    public static Collection<Menu> menus() {
        // A live read-only view, so later register/unregister calls show through it.
        return Collections.unmodifiableCollection(MENUS.values());
    }

    /**
     * Finds a menu by one of its command aliases, matched case-insensitively.
     *
     * @param alias the command alias
     * @return the menu, or null when no menu registers that alias
     */
    public static Menu byCommand(String alias) {
        // Registration order decides ties: when two menus share an alias, the one registered first
        // wins.
        for (Menu menu : MENUS.values()) {
            for (String command : menu.commands()) {
                if (command.equalsIgnoreCase(alias)) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * @param player the player
     * @return the holder for the player's open menu view, or null
     */
    public static MenuHolder holder(class_3222 player) {
        return HOLDERS.get(player.method_5667());
    }

    /** The name of the last menu a player closed, or "". */
    public static String lastMenu(UUID player) {
        // The stored name keeps the menu's own case, not the lower-cased registry key.
        return LAST_MENUS.getOrDefault(player, "");
    }

    /**
     * @param menu the menu
     * @return how many players currently have it open
     */
    public static int viewers(Menu menu) {
        int count = 0;
        for (MenuHolder holder : HOLDERS.values()) {
            if (holder.menu() == menu) {
                count++;
            }
        }
        return count;
    }

    /** Hook called before a menu screen opens. */
    static void beforeOpen(class_3222 player) {
    }

    /** Called once a menu screen is open. */
    static void opened(MenuHolder holder) {
        if (GeneralConfig.get().verbose) {
            DeluxeMenus.LOGGER.info("{} opened menu {} (window {})", Compat.name(holder.viewer()),
                    holder.menu().name(), holder.handler.field_7763);
        }
        // Putting the holder replaces any earlier one for this player; that older holder's later
        // onScreenClosed then finds a mismatch and leaves the registry alone.
        holder.open = true;
        HOLDERS.put(holder.viewer().method_5667(), holder);
    }

    /**
     * Called when a holder's screen has closed.
     *
     * @param holder the holder whose screen closed
     */
    public static void onScreenClosed(MenuHolder holder) {
        if (GeneralConfig.get().verbose) {
            DeluxeMenus.LOGGER.info("{} closed menu {} (window {})", Compat.name(holder.viewer()),
                    holder.menu().name(), holder.handler.field_7763);
        }
        holder.open = false;
        UUID id = holder.viewer().method_5667();
        // Only deregister when this holder is still current; a newer menu may already
        // have replaced it.
        if (HOLDERS.get(id) == holder) {
            HOLDERS.remove(id);
            // Recorded only when the current holder is deregistered, so a superseded holder never
            // overwrites the last-menu name.
            LAST_MENUS.put(id, holder.menu().name());
        }
    }

    /**
     * Closes the player's menu view.
     *
     * @param player the player
     * @param closeScreen whether to force-close the inventory (false when the client closed it)
     * @param executeClose whether the menu's close actions should run
     */
    public static void close(class_3222 player, boolean closeScreen, boolean executeClose) {
        MenuHolder holder = HOLDERS.get(player.method_5667());
        if (holder == null) {
            return;
        }
        if (GeneralConfig.get().verbose) {
            DeluxeMenus.LOGGER.info("Closing menu {} for {} (screen: {}, close_commands: {})",
                    holder.menu().name(), Compat.name(player), closeScreen, executeClose);
        }
        // Close actions run while the holder is still registered and still marked open.
        if (executeClose && holder.menu().closeHandler != null) {
            holder.menu().closeHandler.run(holder);
        }
        // From here on click() rejects this holder, even before the deferred screen close below
        // runs.
        HOLDERS.remove(player.method_5667());
        LAST_MENUS.put(player.method_5667(), holder.menu().name());
        holder.open = false;
        if (closeScreen) {
            // Deferred to the next tick; only closes if this menu's screen is still shown.
            Scheduler.next(() -> {
                if (player.field_7512 == holder.handler) {
                    player.method_7346();
                }
            });
        }
    }

    /** Closes every open menu view, without running close actions. */
    public static void closeAll() {
        // Iterates a copy because the loop removes from HOLDERS. Unlike close(), this records no
        // last-menu name.
        for (MenuHolder holder : new ArrayList<>(HOLDERS.values())) {
            class_3222 player = holder.viewer();
            HOLDERS.remove(player.method_5667());
            holder.open = false;
            if (player.field_7512 == holder.handler) {
                player.method_7346();
            }
        }
    }

    /** Closes every open view of the given menu, without running close actions. */
    public static void closeAll(Menu menu) {
        // Iterates a copy because matching holders are removed inside the loop.
        for (MenuHolder holder : new ArrayList<>(HOLDERS.values())) {
            if (holder.menu() != menu) {
                continue;
            }
            class_3222 viewer = holder.viewer();
            HOLDERS.remove(viewer.method_5667());
            holder.open = false;
            if (viewer.field_7512 == holder.handler) {
                viewer.method_7346();
            }
        }
    }

    /**
     * Forces a full item refresh on every open view of the given menu. A view whose every slot
     * hides its items closes as usual.
     *
     * @return how many views were refreshed
     */
    public static int refreshAll(Menu menu) {
        int refreshed = 0;
        // Iterates a copy since refresh may close the view and change HOLDERS; a view closed that
        // way still counts as refreshed.
        for (MenuHolder holder : new ArrayList<>(HOLDERS.values())) {
            if (holder.menu() == menu) {
                holder.refresh();
                refreshed++;
            }
        }
        return refreshed;
    }

    /**
     * Called when a player's connection ends. Only deregisters the holder and runs no close
     * actions.
     */
    public static void onDisconnect(class_3222 player) {
        // No screen to close on a dropped connection, and close actions are skipped.
        close(player, false, false);
    }

    /**
     * Advances every open view's refresh and placeholder timers, and deregisters views whose
     * screen is no longer shown.
     */
    public static void tick(MinecraftServer server) {
        if (HOLDERS.isEmpty()) {
            return;
        }
        // Copy needed: onScreenClosed removes holders while the loop runs.
        List<MenuHolder> holders = new ArrayList<>(HOLDERS.values());
        for (MenuHolder holder : holders) {
            // Reference comparison: any other open screen, including another menu's, counts as
            // closed.
            if (holder.viewer().field_7512 != holder.handler) {
                // Screen replaced or closed by something other than DeluxeMenus.
                onScreenClosed(holder);
                continue;
            }
            holder.tick();
        }
    }

    /**
     * Dispatches a click on a menu slot.
     *
     * @param holder the clicking player's view
     * @param slotNumber the slot index in the menu namespace
     * @param click the click type
     */
    public static void click(MenuHolder holder, int slotNumber, MenuItem.Click click) {
        // Drops clicks from a closed or superseded holder, e.g. ones arriving between close() and
        // the deferred screen close.
        if (!holder.open || HOLDERS.get(holder.viewer().method_5667()) != holder) {
            return;
        }
        MenuItem item = holder.activeItems.get(slotNumber);
        // Empty slots return before any timer is touched, so they never start a cooldown.
        if (item == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Wall-clock based: with the last accepted click at 0 ms, a click at 50 ms is dropped and
        // one at 80 ms passes. If the clock steps backwards the difference is negative and clicks
        // are dropped until it catches up.
        if (now - holder.lastClickMillis < CLICK_COOLDOWN_MS) {
            return; // flood guard
        }
        if (click == MenuItem.Click.SHIFT_LEFT && now - holder.lastShiftClickMillis < SHIFT_COOLDOWN_MS) {
            return; // shift-click cooldown
        }
        // Double clicks are rejected only after the cooldown checks and before any timestamp is
        // written.
        if (click == MenuItem.Click.DOUBLE_CLICK) {
            return; // double clicks are ignored
        }
        if (click == MenuItem.Click.SHIFT_LEFT) {
            // The shift timestamp is set even when handleClick returns false.
            holder.lastShiftClickMillis = now;
        }
        if (item.handleClick(holder, click)) {
            // Only handled clicks start the flood guard, so unhandled clicks never block the next
            // one.
            holder.lastClickMillis = now;
        }
    }
}
