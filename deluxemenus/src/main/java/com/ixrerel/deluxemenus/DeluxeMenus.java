package com.ixrerel.deluxemenus;

import com.ixrerel.deluxemenus.command.DmCommand;
import com.ixrerel.deluxemenus.command.OpenCommands;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.ixrerel.deluxemenus.config.MenuLoader;
import com.ixrerel.deluxemenus.config.Section;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.meta.MetaStore;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DeluxeMenus for Fabric.
 *
 * <p>Mod entry point: loads the menus and registers commands, lifecycle, tick and disconnect hooks.
 */
public final class DeluxeMenus implements ModInitializer {

    public static final String MOD_ID = "deluxemenus";
    public static final Logger LOGGER = LoggerFactory.getLogger("DeluxeMenus");

    /**
     * Messages already logged once by debug(). It is cleared on every load, so each load reports
     * its warnings again.
     */
    private static final Set<String> WARNED = new HashSet<>();
    /**
     * Set by the first load so that later command registrations reuse the loaded menus. Runtime
     * reloads go through reload() instead.
     */
    private static boolean loaded;

    @Override
    public void onInitialize() {
        // ProxyConnect is registered before any hook below, ahead of the first command
        // registration.
        ProxyConnect.register();

        // Menus are loaded the first time commands are registered, before the open commands are built.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
            // Only the first registration loads menus. The menus must exist before OpenCommands
            // builds their commands on the next lines.
            if (!loaded) {
                loadMenus();
            }
            DmCommand.register(dispatcher);
            OpenCommands.registerAll(dispatcher);
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> MetaStore.get().load(server));

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Open menus are closed and pending scheduled tasks dropped before the final meta
            // save.
            MenuManager.closeAll();
            Scheduler.clear();
            MetaStore.get().save();
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Scheduler.tick();
            MenuManager.tick(server);
            // Dirty meta is flushed only when method_3780() is a multiple of 100, not on every
            // tick.
            if (server.method_3780() % 100 == 0) {
                MetaStore.get().saveIfDirty();
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The leaving player's menu state is dropped before their meta is flushed.
            MenuManager.onDisconnect(handler.field_14140);
            MetaStore.get().saveIfDirty();
        });
    }

    private static int loadMenus() {
        // The flag is set before the config is read, so a failed first load is not retried by a
        // later registration.
        loaded = true;
        WARNED.clear();

        Section cfg = MenuLoader.loadConfig();
        if (cfg == null) {
            // The config could not be loaded.
            return -1;
        }

        int count = MenuLoader.loadAll(cfg);
        LOGGER.info("{} GUI menu{} loaded!", count, count == 1 ? "" : "s");
        return count;
    }

    /**
     * Runtime reload: closes open menus, reloads the menus and refreshes the open commands.
     * Returns the new menu count, or -1 if the config could not be loaded.
     */
    public static int reload(MinecraftServer server) {
        MenuManager.closeAll();
        int count = loadMenus();
        // On -1 the open commands are left as they were.
        if (count >= 0) {
            OpenCommands.refresh(server);
        }
        return count;
    }

    /** Logs {@code message} once unless verbose mode is enabled (verbose logs every time). */
    public static void debug(String message) {
        // In verbose mode the check short-circuits, so the message is never recorded and is logged
        // every time.
        if (GeneralConfig.get().verbose || WARNED.add(message)) {
            LOGGER.warn(message);
        }
    }

    public static String version() {
        // Falls back to "?" when no mod container with this id is found.
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }
}
