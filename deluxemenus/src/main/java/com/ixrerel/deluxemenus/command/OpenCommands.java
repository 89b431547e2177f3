/*
 * Registers one command per menu command name so that a player typing it opens that menu, with any
 * trailing text split into the menu's named arguments. Both registerAll and refresh bind the
 * dispatcher and then call registerMissing, which skips names already in REGISTERED. The set has
 * to be cleared whenever the dispatcher changes, or those names would never reach the new tree.
 * Each command's requirement and handler look the menu up by name when they run, so a command left
 * behind by a removed menu is hidden and does nothing.
 */
package com.ixrerel.deluxemenus.command;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.menu.Menu;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.text.Legacy;
import com.ixrerel.deluxemenus.text.Placeholders;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Registers a command for every menu that is opened by command. A registered command stays on the
 * tree; its requirement hides it again once no menu uses that command anymore.
 */
public final class OpenCommands {

    private OpenCommands() {
    }

    /**
     * Stays null until registerAll or refresh sets it, and registerMissing does nothing while it
     * is null.
     */
    private static CommandDispatcher<class_2168> dispatcher;

    /** Commands already on the tree, so the same name is never registered twice. */
    private static final Set<String> REGISTERED = new HashSet<>();

    /** Registers every menu command on a newly built dispatcher. */
    public static void registerAll(CommandDispatcher<class_2168> newDispatcher) {
        dispatcher = newDispatcher;
        REGISTERED.clear();
        registerMissing();
    }

    /** Registers the commands of menus added since, and resends the command tree to online players. */
    public static void refresh(MinecraftServer server) {
        // This is an identity check, so a rebuilt dispatcher counts as new even if it holds the
        // same commands.
        if (dispatcher != server.method_3734().method_9235()) {
            dispatcher = server.method_3734().method_9235();
            REGISTERED.clear();
        }
        registerMissing();
        for (class_3222 player : server.method_3760().method_14571()) {
            // Send the updated command tree to the player.
            server.method_3734().method_9241(player);
        }
    }

    private static void registerMissing() {
        if (dispatcher == null) {
            return;
        }
        for (Menu menu : MenuManager.menus()) {
            for (String command : menu.commands()) {
                if (REGISTERED.contains(command)) {
                    continue;
                }
                // The warning is only logged, and registration goes ahead on the existing name
                // anyway.
                if (dispatcher.getRoot().getChild(command) != null) {
                    DeluxeMenus.LOGGER.warn("Menu {}: /{} is already a command; the menu takes it over.",
                        menu.name(), command);
                }
                dispatcher.register(class_2170.method_9247(command)
                    .requires(source -> MenuManager.byCommand(command) != null)
                    .executes(ctx -> open(ctx, command, ""))
                    .then(class_2170.method_9244("arguments", StringArgumentType.greedyString())
                        .executes(ctx -> open(ctx, command, StringArgumentType.getString(ctx, "arguments")))));
                REGISTERED.add(command);
            }
        }
    }

    /**
     * Returns 1 only when the menu was opened, and 0 for a missing menu, a non-player source or
     * too few arguments.
     */
    private static int open(CommandContext<class_2168> ctx, String command, String rawArgs) {
        Menu menu = MenuManager.byCommand(command);
        class_2168 source = ctx.getSource();
        if (menu == null) {
            return 0;
        }

        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Menus can only be opened by players!"));
            return 0;
        }

        // Stays null for menus that declare no arguments, and that null is what reaches menu.open.
        Map<String, String> args = null;
        List<String> names = menu.arguments();
        if (!names.isEmpty()) {
            // The empty case is special because "".split(" ") yields one empty token, which would
            // count as a typed argument.
            String[] typed = rawArgs.isEmpty() ? new String[0] : rawArgs.split(" ");
            if (typed.length < names.size()) {
                if (menu.argumentsUsageMessage() != null) {
                    player.method_7353(Legacy.color(
                        Placeholders.parse(menu.argumentsUsageMessage(), player)), false);
                }
                return 0;
            }
            args = new HashMap<>();
            // Extra words all go to the last name: with names [target, reason] and "Steve was
            // here", target is Steve and reason is "was here".
            for (int i = 0; i < names.size(); i++) {
                if (i == names.size() - 1) {
                    args.put(names.get(i), String.join(" ", Arrays.asList(typed).subList(i, typed.length)));
                } else {
                    args.put(names.get(i), typed[i]);
                }
            }
        }
        menu.open(player, args, null);
        return 1;
    }
}
