/*
 * Runs menu actions for a viewer. task copies what a MenuHolder and a ClickAction hold into a Task
 * record, and Task.run later looks the viewer up by UUID and hands off to execute. execute first
 * fills in placeholders and menu arguments in the action text. It then switches on the ActionType
 * to a helper that sends text, runs commands, opens menus, or changes money, experience,
 * permissions, cooldowns or sounds. The money and permission helpers build a console command
 * string and run it through runCommand. soundId builds its name-to-id map on its first call and
 * reuses it afterwards.
 */
package com.ixrerel.deluxemenus.action;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Exp;
import com.ixrerel.deluxemenus.ProxyConnect;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.ixrerel.deluxemenus.menu.Menu;
import com.ixrerel.deluxemenus.menu.MenuHolder;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.meta.Cooldowns;
import com.ixrerel.deluxemenus.meta.MetaStore;
import com.ixrerel.deluxemenus.text.Legacy;
import com.ixrerel.deluxemenus.text.MiniMessage;
import com.ixrerel.deluxemenus.text.Placeholders;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_8824;
import net.minecraft.server.MinecraftServer;

/**
 * Executes menu actions for a viewer.
 */
public final class ActionExecutor {
    /** The level names a log action may start with; any other first word is part of the message. */
    private static final List<String> LOG_LEVELS = List.of(
            "SEVERE", "ERROR", "WARNING", "WARN", "INFO", "FINE", "FINER", "FINEST", "CONFIG", "DEBUG");

    /**
     * Only static members are used, so no instance is ever made.
     */
    private ActionExecutor() {}

    /**
     * A scheduled action: everything needed to run a menu action later for the viewer.
     */
    public record Task(MinecraftServer server, UUID viewer,
                       ActionType type, String exec, Map<String, String> args, boolean parseInArgs,
                       boolean parseAfterArgs) {
        /**
         * The viewer is looked up by UUID when the task runs, not when it is made. If method_14602
         * finds no one for that UUID, the task quietly does nothing.
         */
        public void run() {
            final class_3222 player = this.server.method_3760().method_14602(this.viewer);
            if (player == null) {
                return;
            }
            execute(this, player);
        }
    }

    /**
     * Takes a snapshot of the holder at scheduling time. The args map is copied into a new
     * HashMap, so later changes to the holder's map do not reach the task. A null args map stays
     * null.
     */
    public static Task task(MenuHolder holder, ClickAction action) {
        return new Task(Compat.server(holder.viewer()), holder.viewer().method_5667(), action.type(),
                action.executable(), holder.args() == null ? null : new HashMap<>(holder.args()),
                holder.parseInArgs(), holder.parseAfterArgs());
    }

    /**
     * The order of the two substitutions depends on parseAfterArgs. When true, menu arguments are
     * inserted first and the whole result goes through Placeholders.parse, so text from argument
     * values is parsed too. When false, placeholders are parsed first and argument values are
     * inserted afterwards, without passing through Placeholders.parse here. parseInArgs is passed
     * on to replaceArguments in both orders.
     */
    private static String parse(Task task, class_3222 player) {
        String exec = task.exec;
        if (task.parseAfterArgs) {
            exec = Placeholders.parse(MenuHolder.replaceArguments(exec, task.args, player, task.parseInArgs), player);
        } else {
            exec = Placeholders.parse(exec, player);
            exec = MenuHolder.replaceArguments(exec, task.args, player, task.parseInArgs);
        }
        return exec;
    }

    private static void execute(Task task, class_3222 player) {
        final MinecraftServer server = task.server;
        final MenuHolder holder = MenuManager.holder(player);
        // Placeholders are resolved against the holder's placeholder player when one is set. The
        // actions themselves still act on the viewer. With no open menu, or no placeholder player,
        // both are the viewer.
        final class_3222 target = (holder == null || holder.placeholderPlayer() == null) ? player : holder.placeholderPlayer();
        final String exec = parse(task, target);
        switch (task.type) {
            case META -> {
                // The meta store is keyed by the viewer's UUID, not by the placeholder target.
                // Results other than the four error cases fall into the empty default branch
                // without logging.
                MetaStore.Result result = MetaStore.get().execute(player.method_5667(), exec);
                switch (result) {
                    case INVALID_SYNTAX -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! Make sure you have the right syntax.", exec);
                    case NEW_VALUE_IS_DIFFERENT_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! New value is a different type than the old value!", exec);
                    case INVALID_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! The specified type is not supported for the specified action!", exec);
                    case EXISTENT_VALUE_IS_DIFFERENT_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! Existent value is a different type than the new value!", exec);
                    default -> {}
                }
            }
            // PLAYER_COMMAND_EVENT is handled exactly like PLAYER.
            case PLAYER, PLAYER_COMMAND_EVENT -> runCommand(server, player, exec, false);
            case CHAT -> chat(server, player, exec);
            // The player passed is null. With console true, runCommand takes the server's source
            // and never reads the player.
            case CONSOLE -> runCommand(server, null, exec, true);
            case MINI_MESSAGE -> player.method_7353(MiniMessage.parse(exec), false);
            case MINI_BROADCAST -> server.method_3760().method_43514(MiniMessage.parse(exec), false);
            case MESSAGE -> player.method_7353(Legacy.color(exec), false);
            // Sends the same Legacy-colored text as MESSAGE; the only difference is that the
            // second argument is true.
            case ACTION_BAR -> player.method_7353(Legacy.color(exec), true);
            case LOG -> log(holder, exec);
            case BROADCAST -> server.method_3760().method_43514(Legacy.color(exec), false);
            case CLOSE -> MenuManager.close(player, true, true);
            // openguimenu and openmenu are dispatched identically.
            case OPEN_GUI_MENU, OPEN_MENU -> openMenu(player, holder, exec);
            // The server name is trimmed before ProxyConnect receives it.
            case CONNECT -> ProxyConnect.connect(player, exec.trim());
            case JSON_MESSAGE -> {
                // json logs a warning and returns null when parsing fails, and then nothing is
                // sent.
                class_2561 json = json(server, exec);
                if (json != null) {
                    player.method_7353(json, false);
                }
            }
            case JSON_BROADCAST, BROADCAST_JSON -> {
                class_2561 json = json(server, exec);
                if (json != null) {
                    server.method_3760().method_43514(json, false);
                }
            }
            case REFRESH -> {
                if (holder == null) {
                    // A refresh needs an open menu. Without one, only a debug line is written.
                    DeluxeMenus.debug(Compat.name(player) + " does not have menu open! Nothing to refresh!");
                } else {
                    holder.refresh();
                }
            }
            // Money goes through the console command template (config.yml economy.*)
            case TAKE_MONEY, GIVE_MONEY -> money(server, player, exec, task.type == ActionType.GIVE_MONEY);
            // Experience amounts are given as points ("100") or levels ("100L"); take
            // is passed on as a negated amount.
            case TAKE_EXP, GIVE_EXP -> {
                // Any 'l' is removed only for the positivity check; Exp.change still gets the
                // lowercased text with its 'l'. For example, "5L" becomes "5l", parses as 5 > 0,
                // and a take passes "-5l". Zero or negative amounts such as "-5" are skipped
                // without a warning.
                String amount = exec.trim().toLowerCase(Locale.ROOT);
                try {
                    if (Integer.parseInt(amount.replace("l", "")) > 0) {
                        Exp.change(player, task.type == ActionType.TAKE_EXP ? "-" + amount : amount);
                    }
                } catch (NumberFormatException e) {
                    DeluxeMenus.LOGGER.warn("Amount for {} action: {}, is not a valid number!",
                            task.type == ActionType.TAKE_EXP ? "take exp" : "give exp", exec);
                }
            }
            // The permission node is trimmed before the command is built.
            case GIVE_PERM, TAKE_PERM -> permission(server, player, exec.trim(), task.type == ActionType.GIVE_PERM);
            case SET_EPHEMERAL_COOLDOWN -> cooldown(player, exec);
            case BROADCAST_SOUND, BROADCAST_RAW_SOUND, BROADCAST_WORLD_SOUND,
                    BROADCAST_WORLD_RAW_SOUND, PLAY_SOUND, PLAY_RAW_SOUND
                    -> sound(server, player, task.type, exec);
            // PLACEHOLDER lands here. Its only effect is the parse call at the top of this method.
            default -> {}
        }
    }

    /**
     * Strips one leading slash and drops blank commands. For example, "/spawn" runs as "spawn",
     * while "/" or "   " runs nothing.
     */
    private static void runCommand(MinecraftServer server, class_3222 player, String command, boolean console) {
        final String exec = command.startsWith("/") ? command.substring(1) : command;
        if (exec.isBlank()) {
            return;
        }
        // Console actions run with the server's command source; every other type uses
        // the player's own source.
        Compat.runCommand(server, console ? server.method_3739() : player.method_5671(), exec);
    }

    /** Send a chat message as the player, or run it as a command when it starts with a slash. */
    private static void chat(MinecraftServer server, class_3222 player, String message) {
        // The slash check is made on the raw text, before runCommand strips it. So "/help" runs as
        // a command instead of being sent as chat.
        if (message.startsWith("/")) {
            runCommand(server, player, message, false);
            return;
        }
        // Plain text is wrapped with the player's UUID and handed to method_43673 together with
        // the player as its sender.
        final class_7471 signed = class_7471.method_45098(player.method_5667(), message);
        server.method_3760().method_43673(signed, player,
                class_2556.method_44832(class_2556.field_11737, player));
    }

    /**
     * Splits off at most the first word. A level word only counts when a message follows it. "WARN
     * disk low" logs "disk low" at warn. A lone "WARN" is logged at info as the message "WARN". An
     * unknown first word, as in "hello world", keeps the whole text at INFO.
     */
    private static void log(MenuHolder holder, String exec) {
        final String[] data = exec.split(" ", 2);
        if (data.length == 0 || data[0].isBlank()) {
            DeluxeMenus.LOGGER.warn("LOG command requires at least a message");
            return;
        }
        final boolean leveled = data.length > 1 && LOG_LEVELS.contains(data[0].toUpperCase(Locale.ROOT));
        final String level = leveled ? data[0].toUpperCase(Locale.ROOT) : "INFO";
        // The message is prefixed with the holder's menu name, or with "Unknown Menu" when there
        // is no holder. For example: "[shop]: disk low".
        final String message = String.format("[%s]: %s", holder != null ? holder.menu().name() : "Unknown Menu",
                leveled ? data[1] : exec);
        switch (level) {
            case "SEVERE", "ERROR" -> DeluxeMenus.LOGGER.error(message);
            case "WARNING", "WARN" -> DeluxeMenus.LOGGER.warn(message);
            // CONFIG and the three FINE levels all go to debug.
            case "FINE", "FINER", "FINEST", "CONFIG", "DEBUG" -> DeluxeMenus.LOGGER.debug(message);
            default -> DeluxeMenus.LOGGER.info(message);
        }
    }

    /** Parse the action's json payload against the live server registries for its text components. */
    private static class_2561 json(MinecraftServer server, String json) {
        // Any exception is caught, whether from JsonParser on malformed text or from getOrThrow on
        // a failed decode. It is logged, and null is returned, which both callers treat as "send
        // nothing".
        try {
            return class_8824.field_46597.parse(
                    server.method_30611().method_57093(JsonOps.INSTANCE),
                    JsonParser.parseString(json)).getOrThrow();
        } catch (Exception e) {
            DeluxeMenus.LOGGER.warn("Invalid JSON message: {}", json);
            return null;
        }
    }

    private static void openMenu(class_3222 player, MenuHolder holder, String exec) {
        // Runs of whitespace collapse to single spaces before the menu name is split from the
        // rest. For example, "  shop   a  b " gives the name "shop" and the rest "a b".
        final String[] data = exec.trim().replaceAll("\\s+", " ").split(" ", 2);
        if (data.length == 0 || data[0].isEmpty()) {
            DeluxeMenus.LOGGER.warn("Could not find and open menu {}", exec);
            return;
        }
        final Menu menu = MenuManager.menu(data[0]);
        if (menu == null) {
            DeluxeMenus.LOGGER.warn("Could not find and open menu {}", exec);
            return;
        }
        final List<String> arguments = menu.arguments();
        // args is null when only a menu name was given.
        final String[] args = data.length > 1 ? data[1].split(" ") : null;
        final class_3222 placeholderPlayer = holder != null ? holder.placeholderPlayer() : null;
        final Map<String, String> base = holder != null ? holder.args() : null;
        // With args given, the last one captures the rest of the line (spaces included)
        if (arguments.isEmpty() || args == null || args.length == 0) {
            if (arguments.isEmpty() && args != null && args.length > 0) {
                DeluxeMenus.LOGGER.warn("Arguments were given for menu {} in action [openguimenu] or [openmenu], but the menu does not support arguments!", data[0]);
            }
            // This branch opens the menu with the holder's current args unchanged. It covers two
            // cases: the menu declares no arguments (any given args are then ignored after the
            // warning), or no args were given.
            menu.open(player, base, placeholderPlayer);
        } else if (args.length < arguments.size()) {
            DeluxeMenus.LOGGER.warn("Not enough arguments given for menu {} when opening using the [openguimenu] or [openmenu] action!", data[0]);
        } else {
            // The inherited args are copied in first, so new values override keys with the same
            // name.
            final Map<String, String> arg = new HashMap<>();
            if (base != null) {
                arg.putAll(base);
            }
            for (int i = 0; i < arguments.size(); i++) {
                // For example, declared names [item, note] with args "sword very sharp" give
                // item=sword and note="very sharp".
                if (i == arguments.size() - 1) {
                    arg.put(arguments.get(i), String.join(" ", Arrays.asList(args).subList(i, args.length)));
                } else {
                    arg.put(arguments.get(i), args[i]);
                }
            }
            menu.open(player, arg, placeholderPlayer);
        }
    }

    // ---- economy --- generic via the console command templates in config.yml economy section
    private static void money(MinecraftServer server, class_3222 player, String exec, boolean give) {
        double amount;
        try {
            // Any text that Double.parseDouble accepts is taken. Surrounding whitespace is trimmed
            // first.
            amount = Double.parseDouble(exec.trim());
        } catch (NumberFormatException e) {
            DeluxeMenus.LOGGER.warn("Amount for {} money action: {}, is not a valid number!",
                    give ? "give" : "take", exec);
            return;
        }
        final String template = give ? GeneralConfig.get().giveMoneyCommand : GeneralConfig.get().takeMoneyCommand;
        if (template == null || template.isBlank()) {
            DeluxeMenus.LOGGER.warn("No economy command is set in config.yml (economy.{}_command)! Cannot {} money!",
                    give ? "give" : "take", give ? "give" : "take");
            return;
        }
        // Whole amounts format without a trailing ".0" (e.g. "100", not "100.0").
        final String amountStr = amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
        // Tokens are replaced literally. For example, the template "eco give {player} {amount}"
        // with amount 12.5 becomes "eco give <name> 12.5". {uuid} is replaced with
        // player.method_5845().
        final String command = template
                .replace("{player}", Compat.name(player))
                .replace("{uuid}", player.method_5845())
                .replace("{amount}", amountStr);
        // The filled command goes through Placeholders.parse for the viewer, then runs from the
        // console source.
        runCommand(server, null, Placeholders.parse(command, player), true);
    }

    private static void permission(MinecraftServer server, class_3222 player, String node, boolean give) {
        // Needs the luckperms mod to be loaded. For a give of "a.b", the command is "lp user
        // <name> permission set a.b true". A take runs "lp user <name> permission unset a.b".
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            DeluxeMenus.LOGGER.warn("LuckPerms is not installed! Cannot {} permission: {}!", give ? "give" : "take", node);
            return;
        }
        final String name = Compat.name(player);
        runCommand(server, null, give
                ? "lp user " + name + " permission set " + node + " true"
                : "lp user " + name + " permission unset " + node, true);
    }

    // ---- ephemeral cooldown ------------------------------------------------
    private static void cooldown(class_3222 player, String exec) {
        // Exactly two whitespace-separated tokens are needed: the id and the duration. For
        // example, "shop 5m" sets the cooldown "shop" to 300 seconds.
        final String[] parts = exec.trim().split("\\s+");
        if (parts.length != 2) {
            DeluxeMenus.LOGGER.warn("Invalid ephemeral cooldown action: {}! Correct usage: [ephemeralcooldown] <id> <duration>", exec);
            return;
        }
        final Double seconds = parseSeconds(parts[1]);
        if (seconds == null) {
            DeluxeMenus.LOGGER.warn("Invalid ephemeral cooldown duration: {}! "
                    + "The duration is a number of seconds, optionally suffixed with s, m or h.", parts[1]);
            return;
        }
        // Negative durations are clamped to 0, which clears the timer.
        double value = Math.max(0, seconds);
        // A max of zero or less turns off the cap.
        final int max = GeneralConfig.get().maxEphemeralCooldownSeconds;
        if (max > 0 && value > max) {
            DeluxeMenus.LOGGER.warn("Ephemeral cooldown '{}' of {}s is longer than max_ephemeral_cooldown_seconds ({})! Clamping it.",
                    parts[0], value, max);
            value = max;
        }
        // The duration is stored in milliseconds and truncated: 1.5 s becomes 1500, and 0.0004 s
        // becomes 0.
        Cooldowns.set(player.method_5667(), parts[0], (long) (value * 1000));
    }

    /** Parse a duration in seconds, optionally suffixed with s (default), m (minutes) or h (hours). */
    private static Double parseSeconds(String input) {
        // An empty string is rejected here, before charAt(length - 1) would throw.
        if (input.isEmpty()) {
            return null;
        }
        String number = input;
        double multiplier = 1;
        // Only the last character is checked for a unit. "90" keeps a multiplier of 1 and is
        // parsed whole. "2h" gives 2 * 3600 = 7200, and "1.5m" gives 90.
        switch (Character.toLowerCase(input.charAt(input.length() - 1))) {
            case 's' -> number = input.substring(0, input.length() - 1);
            case 'm' -> {
                multiplier = 60;
                number = input.substring(0, input.length() - 1);
            }
            case 'h' -> {
                multiplier = 3600;
                number = input.substring(0, input.length() - 1);
            }
            default -> {}
        }
        try {
            return Double.parseDouble(number) * multiplier;
        } catch (NumberFormatException e) {
            // Bad numbers return null so the caller can log them. This includes a bare unit such
            // as "m", which leaves an empty number.
            return null;
        }
    }

    // ---- sound -------------------------------------------------------------
    private static void sound(MinecraftServer server, class_3222 player, ActionType type, String exec) {
        final boolean raw = type == ActionType.PLAY_RAW_SOUND || type == ActionType.BROADCAST_RAW_SOUND
                || type == ActionType.BROADCAST_WORLD_RAW_SOUND;
        // At most three fields are read: the sound, the volume and the pitch. A bad volume or
        // pitch is logged and stays at the default of 1, so the sound still plays.
        final String[] data = exec.trim().split(" ", 3);
        String sound = data[0];
        float volume = 1, pitch = 1;
        if (data.length > 1) {
            try {
                volume = Float.parseFloat(data[1]);
            } catch (NumberFormatException e) {
                DeluxeMenus.LOGGER.warn("Volume given for sound action: {}, is not a valid number!", data[1]);
            }
            if (data.length == 3) {
                try {
                    pitch = Float.parseFloat(data[2]);
                } catch (NumberFormatException e) {
                    DeluxeMenus.LOGGER.warn("Pitch given for sound action: {}, is not a valid number!", data[2]);
                }
            }
        }
        class_6880<class_3414> holder;
        // A raw id only has to be well-formed. A registered entry is used when one exists.
        // Otherwise a holder is built from the id itself, so ids outside the registry can still be
        // sent.
        if (raw) {
            final class_2960 id = class_2960.method_12829(sound.toLowerCase(Locale.ROOT));
            if (id == null) {
                DeluxeMenus.LOGGER.warn("Sound name given for sound action: {}, is not a valid sound!", exec);
                return;
            }
            holder = class_7923.field_41172.method_55841(id)
                    .<class_6880<class_3414>>map(ref -> ref)
                    .orElse(class_6880.method_40223(class_3414.method_47908(id)));
        } else {
            // Also accepts legacy enum-style names (e.g. ENTITY_PLAYER_LEVELUP).
            final class_2960 id = ActionExecutor.soundId(sound);
            final class_6880<class_3414> found = id == null ? null
                    : class_7923.field_41172.method_55841(id).orElse(null);
            if (found == null) {
                DeluxeMenus.LOGGER.warn("Sound name given for sound action: {}, is not a valid sound!", exec);
                return;
            }
            holder = found;
        }
        // The two plain broadcast types go to everyone in method_14571. The two world types go to
        // Compat.world(player).method_18456(). The play types go to the viewer only.
        final List<class_3222> recipients = switch (type) {
            case BROADCAST_SOUND, BROADCAST_RAW_SOUND -> server.method_3760().method_14571();
            case BROADCAST_WORLD_SOUND, BROADCAST_WORLD_RAW_SOUND -> Compat.world(player).method_18456();
            default -> List.of(player);
        };
        // One seed is drawn once from the viewer and reused for every recipient.
        final long seed = player.method_59922().method_43055();
        for (final class_3222 recipient : recipients) {
            // The coordinates are read from each recipient, not from the viewer.
            recipient.field_13987.method_14364(new class_2767(holder,
                    class_3419.field_15250, recipient.method_23317(), recipient.method_23318(), recipient.method_23321(),
                    volume, pitch, seed));
        }
    }

    /**
     * Maps a legacy enum-style sound name (ENTITY_PLAYER_LEVELUP,
     * BLOCK_CHEST_OPEN, UI_BUTTON_CLICK, ...) to its registry id. Dots in the
     * path become underscores, non-minecraft namespaces are prefixed, and the
     * whole key is upper-cased.
     */
    public static class_2960 soundId(String name) {
        // The map is built on the first call from every registry id and cached for all later
        // calls. For example, minecraft:entity.player.levelup is keyed ENTITY_PLAYER_LEVELUP, and
        // foo:bar.baz is keyed FOO_BAR_BAZ. Lookups upper-case the input, so the match ignores
        // case.
        if (soundsByEnumName == null) {
            final Map<String, class_2960> map = new HashMap<>();
            for (final class_2960 id : class_7923.field_41172.method_10235()) {
                final String path = (id.method_12836().equals("minecraft") ? "" : id.method_12836() + "_") + id.method_12832();
                map.put(path.replace('.', '_').toUpperCase(Locale.ROOT), id);
            }
            soundsByEnumName = map;
        }
        final class_2960 byName = soundsByEnumName.get(name.toUpperCase(Locale.ROOT));
        if (byName != null) {
            return byName;
        }
        // Not an enum name: fall back to a registry id such as block.chest.open
        final class_2960 id = class_2960.method_12829(name.toLowerCase(Locale.ROOT));
        return id != null && class_7923.field_41172.method_10250(id) ? id : null;
    }

    /**
     * Stays null until soundId first runs. After that, the same map is returned without being
     * rebuilt.
     */
    private static Map<String, class_2960> soundsByEnumName;
}
