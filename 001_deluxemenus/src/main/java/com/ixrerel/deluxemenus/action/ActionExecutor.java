/*
 * Runs menu actions for a player. task snapshots a clicked action together with the server, the
 * viewer's UUID and a copy of the holder's arguments. Task.run later looks the viewer up again and
 * passes it to execute. execute resolves placeholders and menu arguments in the order the task's
 * flags ask for, then dispatches on the action type to small helpers for commands, chat, logging,
 * JSON text, menu opening, money, permissions, cooldowns and sounds. Bad input is mostly reported
 * with a logger warning and a return rather than an exception. The only mutable static state is
 * the lazily built sound-name map used by soundId.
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
 * Executes parsed action executables (menu command lines). A {@link Task} captures everything an
 * action needs so the execution can be deferred and run later on the server.
 */
public final class ActionExecutor {

    /** The level names a log action may start with; any other first word is part of the message. */
    private static final List<String> LOG_LEVELS = List.of(
            "SEVERE", "ERROR", "WARNING", "WARN", "INFO", "FINE", "FINER", "FINEST", "CONFIG", "DEBUG");

    private ActionExecutor() {
    }

    /** An immutable snapshot of everything an action execution needs. */
    public record Task(MinecraftServer server, UUID viewer, ActionType type, String exec,
                       Map<String, String> args, boolean parseInArgs, boolean parseAfterArgs) {

        /**
         * The player is looked up by UUID when the task runs rather than held in the record, so a
         * task that runs after the viewer is gone does nothing.
         */
        public void run() {
            var player = this.server.method_3760().method_14602(this.viewer);
            if (player == null) {
                return;
            }
            execute(this, player);
        }
    }

    /** Snapshots the given action executed on behalf of the holder's viewer. */
    public static Task task(MenuHolder holder, ClickAction action) {
        // The argument map is copied so later changes to the holder's map do not reach the
        // deferred task, and a null map stays null. The executable is stored unparsed, so
        // placeholders are resolved when the task runs, not when it is created.
        return new Task(Compat.server(holder.viewer()), holder.viewer().method_5667(), action.type(), action.executable(),
                holder.args() == null ? null : new HashMap<>(holder.args()),
                holder.parseInArgs(), holder.parseAfterArgs());
    }

    private static String parse(Task task, class_3222 player) {
        String exec = task.exec;
        // parseAfterArgs sets the order. When it is true, menu arguments are substituted first and
        // placeholders are resolved over the result, so placeholders that arrive inside argument
        // values also get expanded. Otherwise placeholders are resolved first and arguments are
        // substituted afterwards.
        if (task.parseAfterArgs) {
            return Placeholders.parse(MenuHolder.replaceArguments(exec, task.args, player, task.parseInArgs), player);
        }
        return MenuHolder.replaceArguments(Placeholders.parse(exec, player), task.args, player, task.parseInArgs);
    }

    private static void execute(Task task, class_3222 player) {
        MinecraftServer server = task.server;
        MenuHolder holder = MenuManager.holder(player);
        // A holder may name a different player for placeholder resolution. Only the text parsing
        // here uses it; the actions below still act on the viewer.
        class_3222 placeholderPlayer = holder != null && holder.placeholderPlayer() != null
                ? holder.placeholderPlayer() : player;
        String exec = parse(task, placeholderPlayer);

        // Action types without a branch reach the empty default and do nothing.
        switch (task.type) {
            case META -> {
                MetaStore.Result result = MetaStore.get().execute(player.method_5667(), exec);
                switch (result) {
                    case INVALID_SYNTAX -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! Make sure you have the right syntax.", exec);
                    case INVALID_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! The specified type is not supported for the specified action!", exec);
                    case EXISTENT_VALUE_IS_DIFFERENT_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! Existent value is a different type than the new value!", exec);
                    case NEW_VALUE_IS_DIFFERENT_TYPE -> DeluxeMenus.LOGGER.warn("Invalid meta action '{}'! New value is a different type than the old value!", exec);
                    default -> {
                    }
                }
            }
            case CONNECT -> ProxyConnect.connect(player, exec.trim());
            // PLAYER_COMMAND_EVENT is handled exactly like PLAYER here.
            case PLAYER, PLAYER_COMMAND_EVENT -> runCommand(server, player, exec, false);
            case CHAT -> chat(server, player, exec);
            // A console command passes a null player; runCommand then uses the server's command
            // source and never touches the player.
            case CONSOLE -> runCommand(server, null, exec, true);
            case MINI_MESSAGE -> player.method_7353(MiniMessage.parse(exec), false);
            case MINI_BROADCAST -> server.method_3760().method_43514(MiniMessage.parse(exec), false);
            case MESSAGE -> player.method_7353(Legacy.color(exec), false);
            // This is the same call as MESSAGE except for the true flag, which is all that
            // separates the two types here.
            case ACTION_BAR -> player.method_7353(Legacy.color(exec), true);
            case LOG -> log(holder, exec);
            case BROADCAST -> server.method_3760().method_43514(Legacy.color(exec), false);
            case CLOSE -> MenuManager.close(player, true, true);
            case OPEN_GUI_MENU, OPEN_MENU -> openMenu(player, holder, exec);
            case JSON_MESSAGE -> {
                // json logs and returns null when the text cannot be decoded, so in that case
                // nothing is sent.
                var text = json(server, exec);
                if (text != null) {
                    player.method_7353(text, false);
                }
            }
            case JSON_BROADCAST, BROADCAST_JSON -> {
                var text = json(server, exec);
                if (text != null) {
                    server.method_3760().method_43514(text, false);
                }
            }
            case REFRESH -> {
                if (holder == null) {
                    DeluxeMenus.debug(Compat.name(player) + " does not have menu open! Nothing to refresh!");
                } else {
                    holder.refresh();
                }
            }
            case TAKE_MONEY, GIVE_MONEY -> money(server, player, exec, task.type == ActionType.GIVE_MONEY);
            case TAKE_EXP, GIVE_EXP -> {
                // The amount is lowercased so an 'L' suffix reads like 'l'. Every 'l' is stripped
                // only for the validity check, and the original string with its suffix goes to
                // Exp.change. For example, ' 5L ' becomes '5l', validates as 5, and TAKE_EXP
                // passes '-5l'. Zero or negative amounts are ignored without a warning.
                String amount = exec.trim().toLowerCase(Locale.ROOT);
                try {
                    if (Integer.parseInt(amount.replace("l", "")) <= 0) {
                        return;
                    }
                    Exp.change(player, task.type == ActionType.TAKE_EXP ? "-" + amount : amount);
                } catch (NumberFormatException e) {
                    DeluxeMenus.LOGGER.warn("Amount for {} action: {}, is not a valid number!",
                            task.type == ActionType.TAKE_EXP ? "take exp" : "give exp", exec);
                }
            }
            case GIVE_PERM, TAKE_PERM ->
                    permission(server, player, exec.trim(), task.type == ActionType.GIVE_PERM);
            case SET_EPHEMERAL_COOLDOWN -> cooldown(player, exec);
            case BROADCAST_SOUND, BROADCAST_RAW_SOUND, BROADCAST_WORLD_SOUND,
                 BROADCAST_WORLD_RAW_SOUND, PLAY_SOUND, PLAY_RAW_SOUND ->
                    sound(server, player, task.type, exec);
            default -> {
            }
        }
    }

    private static void runCommand(MinecraftServer server, class_3222 player, String command, boolean console) {
        // One leading slash is stripped, and blank commands are dropped silently. When console is
        // false, player must not be null, because its command source is used.
        String line = command.startsWith("/") ? command.substring(1) : command;
        if (line.isBlank()) return;
        Compat.runCommand(server, console ? server.method_3739() : player.method_64396(), line);
    }

    private static void chat(MinecraftServer server, class_3222 player, String message) {
        // Text that starts with a slash runs as the player's command instead of being sent as
        // chat. Other text is wrapped with the player's UUID and broadcast through the player list
        // with a chat type built for this player.
        if (message.startsWith("/")) {
            runCommand(server, player, message, false);
        } else {
            var signed = class_7471.method_45098(player.method_5667(), message);
            server.method_3760().method_43673(signed, player, class_2556.method_44832(class_2556.field_11737, player));
        }
    }

    private static void log(MenuHolder holder, String exec) {
        // The line splits into the first word and the rest. An empty line, or one that starts with
        // a space, leaves a blank first part and is rejected.
        String[] splitAction = exec.split(" ", 2);
        if (splitAction.length == 0 || splitAction[0].isBlank()) {
            DeluxeMenus.LOGGER.warn("LOG command requires at least a message");
            return;
        }

        // A level word counts only when text follows it. 'warn disk low' logs 'disk low' at warn
        // level, while a lone 'WARN' is logged at info as the message 'WARN'. Messages get the
        // menu name as a prefix, e.g. '[shop]: disk low', or 'Unknown Menu' when no holder is
        // open.
        boolean leveled = splitAction.length > 1 && LOG_LEVELS.contains(splitAction[0].toUpperCase(Locale.ROOT));
        String level = leveled ? splitAction[0].toUpperCase(Locale.ROOT) : "INFO";
        String message = String.format("[%s]: %s",
                holder != null ? holder.menu().name() : "Unknown Menu",
                leveled ? splitAction[1] : exec);

        // CONFIG and the FINE levels go to debug. INFO, and any unmatched level, go to info.
        switch (level) {
            case "SEVERE", "ERROR" -> DeluxeMenus.LOGGER.error(message);
            case "WARNING", "WARN" -> DeluxeMenus.LOGGER.warn(message);
            case "FINE", "FINER", "FINEST", "CONFIG", "DEBUG" -> DeluxeMenus.LOGGER.debug(message);
            default -> DeluxeMenus.LOGGER.info(message);
        }
    }

    private static class_2561 json(MinecraftServer server, String json) {
        try {
            // The string is read with Gson and decoded through class_8824.field_46597 with JsonOps
            // backed by the server's registries. A failure in either the JSON syntax or the
            // decoding is caught, logged and turned into null.
            return class_8824.field_46597.parse(server.method_30611().method_57093(JsonOps.INSTANCE),
                    JsonParser.parseString(json)).getOrThrow();
        } catch (Exception e) {
            DeluxeMenus.LOGGER.warn("Invalid JSON message: {}", json);
            return null;
        }
    }

    /** Opens another menu, consuming the first whitespace-separated word as the menu name. */
    private static void openMenu(class_3222 player, MenuHolder holder, String exec) {
        // Runs of whitespace collapse first, so 'shop  a   b' yields the name 'shop' and the
        // remainder 'a b'. An empty exec leaves an empty first word and is rejected.
        String[] split = exec.trim().replaceAll("\\s+", " ").split(" ", 2);
        if (split.length == 0 || split[0].isEmpty()) {
            DeluxeMenus.LOGGER.warn("Could not find and open menu {}", exec);
            return;
        }
        Menu menu = MenuManager.menu(split[0]);
        if (menu == null) {
            DeluxeMenus.LOGGER.warn("Could not find and open menu {}", exec);
            return;
        }
        List<String> menuArguments = menu.arguments();
        // arguments stays null when only a menu name is given.
        String[] arguments = split.length > 1 ? split[1].split(" ") : null;
        class_3222 placeholderPlayer = holder != null ? holder.placeholderPlayer() : null;
        Map<String, String> currentArgs = holder != null ? holder.args() : null;

        // Words are mapped to arguments only when the target menu declares arguments and words
        // were supplied. Otherwise the current holder's arguments are passed on unchanged.
        if (!menuArguments.isEmpty() && arguments != null && arguments.length != 0) {
            // If there are fewer words than declared arguments, the menu is not opened.
            if (arguments.length < menuArguments.size()) {
                DeluxeMenus.LOGGER.warn("Not enough arguments given for menu {} when opening using the [openguimenu] or [openmenu] action!", split[0]);
                return;
            }
            Map<String, String> newArguments = new HashMap<>();
            // The map starts from the current menu's arguments, so values the target does not
            // declare carry over, and declared names overwrite them.
            if (currentArgs != null) {
                newArguments.putAll(currentArgs);
            }
            // With declared arguments [item, note] and the words 'sword very sharp', item becomes
            // 'sword' and note becomes 'very sharp'.
            for (int i = 0; i < menuArguments.size(); i++) {
                // The last menu argument takes all remaining words.
                if (i == menuArguments.size() - 1) {
                    newArguments.put(menuArguments.get(i), String.join(" ", Arrays.asList(arguments).subList(i, arguments.length)));
                    break;
                }
                newArguments.put(menuArguments.get(i), arguments[i]);
            }
            menu.open(player, newArguments, placeholderPlayer);
            return;
        }

        // Words given to a menu that declares no arguments only cause a warning; the menu still
        // opens with the current arguments.
        if (menuArguments.isEmpty() && arguments != null && arguments.length > 0) {
            DeluxeMenus.LOGGER.warn("Arguments were given for menu {} in action [openguimenu] or [openmenu], but the menu does not support arguments!", split[0]);
        }
        menu.open(player, currentArgs, placeholderPlayer);
    }

    private static void money(MinecraftServer server, class_3222 player, String exec, boolean give) {
        double amount;
        try {
            amount = Double.parseDouble(exec.trim());
        } catch (NumberFormatException e) {
            DeluxeMenus.LOGGER.warn("Amount for {} money action: {}, is not a valid number!",
                    give ? "give" : "take", exec);
            return;
        }
        String template = give ? GeneralConfig.get().giveMoneyCommand : GeneralConfig.get().takeMoneyCommand;
        if (template == null || template.isBlank()) {
            DeluxeMenus.LOGGER.warn("No economy command is set in config.yml (economy.{}_command)! Cannot {} money!",
                    give ? "give" : "take", give ? "give" : "take");
            return;
        }
        // Whole amounts are written without a decimal part, so 5.0 becomes '5' while 2.5 stays
        // '2.5'.
        String formatted = amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
        // The template's {player}, {uuid} and {amount} tokens are filled in, placeholders are
        // resolved for the viewer, and the result runs as a console command.
        String command = template.replace("{player}", Compat.name(player))
                .replace("{uuid}", player.method_5845())
                .replace("{amount}", formatted);
        runCommand(server, null, Placeholders.parse(command, player), true);
    }

    private static void permission(MinecraftServer server, class_3222 player, String permission, boolean give) {
        // The luckperms mod must be loaded. The permission is then set to true or unset through a
        // console 'lp user' command naming the player.
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            DeluxeMenus.LOGGER.warn("LuckPerms is not installed! Cannot {} permission: {}!", give ? "give" : "take", permission);
            return;
        }
        String name = Compat.name(player);
        runCommand(server, null, give
                ? "lp user " + name + " permission set " + permission + " true"
                : "lp user " + name + " permission unset " + permission, true);
    }

    private static void cooldown(class_3222 player, String exec) {
        // Exactly two whitespace-separated words are needed: an id and a duration such as '30',
        // '30s', '5m' or '1.5h'.
        String[] args = exec.trim().split("\\s+");
        if (args.length != 2) {
            DeluxeMenus.LOGGER.warn("Invalid ephemeral cooldown action: {}! Correct usage: [ephemeralcooldown] <id> <duration>", exec);
            return;
        }
        Double seconds = parseSeconds(args[1]);
        if (seconds == null) {
            DeluxeMenus.LOGGER.warn("Invalid ephemeral cooldown duration: {}! The duration is a number of seconds, optionally suffixed with s, m or h.", args[1]);
            return;
        }
        // A negative duration becomes zero. A positive configured max caps the duration, and a max
        // of zero or less disables the cap. For example, '2h' with a max of 3600 gives 7200, which
        // is clamped to 3600 and stored as 3600000 milliseconds.
        double capped = Math.max(0, seconds);
        int max = GeneralConfig.get().maxEphemeralCooldownSeconds;
        if (max > 0 && capped > max) {
            DeluxeMenus.LOGGER.warn("Ephemeral cooldown '{}' of {}s is longer than max_ephemeral_cooldown_seconds ({})! Clamping it.", args[0], capped, max);
            capped = max;
        }
        Cooldowns.set(player.method_5667(), args[0], (long) (capped * 1000));
    }

    private static Double parseSeconds(String input) {
        if (input.isEmpty()) {
            return null;
        }
        String number = input;
        double multiplier = 1;
        // Only the last character is read as a unit, case-insensitively. 's' and no suffix both
        // mean seconds, and '5m' gives 5 × 60 = 300. Any number that fails to parse yields null.
        char suffix = Character.toLowerCase(input.charAt(input.length() - 1));
        switch (suffix) {
            case 's' -> number = input.substring(0, input.length() - 1);
            case 'm' -> {
                multiplier = 60;
                number = input.substring(0, input.length() - 1);
            }
            case 'h' -> {
                multiplier = 3600;
                number = input.substring(0, input.length() - 1);
            }
            default -> {
            }
        }
        try {
            return Double.parseDouble(number) * multiplier;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void sound(MinecraftServer server, class_3222 player, ActionType type, String exec) {
        // Raw types accept any identifier. The other types require a sound found through soundId.
        boolean raw = type == ActionType.PLAY_RAW_SOUND || type == ActionType.BROADCAST_RAW_SOUND
                || type == ActionType.BROADCAST_WORLD_RAW_SOUND;
        String name = exec.trim();
        float volume = 1;
        float pitch = 1;
        // Volume and then pitch may follow the name, separated by spaces. A value that fails to
        // parse logs a warning and keeps its default of 1.
        if (name.contains(" ")) {
            String[] split = name.split(" ", 3);
            name = split[0];
            try {
                volume = Float.parseFloat(split[1]);
            } catch (NumberFormatException e) {
                DeluxeMenus.LOGGER.warn("Volume given for sound action: {}, is not a valid number!", split[1]);
            }
            if (split.length == 3) {
                try {
                    pitch = Float.parseFloat(split[2]);
                } catch (NumberFormatException e) {
                    DeluxeMenus.LOGGER.warn("Pitch given for sound action: {}, is not a valid number!", split[2]);
                }
            }
        }

        class_6880<class_3414> sound;
        if (raw) {
            // Raw names skip the enum-style lookup and must parse as identifiers after
            // lowercasing.
            class_2960 id = class_2960.method_12829(name.toLowerCase(Locale.ROOT));
            if (id == null) {
                DeluxeMenus.LOGGER.warn("Sound name given for sound action: {}, is not a valid sound!", exec);
                return;
            }
            // Unregistered raw sounds are sent as a direct entry.
            sound = class_7923.field_41172.method_10223(id)
                    .<class_6880<class_3414>>map(entry -> entry)
                    .orElse(class_6880.method_40223(class_3414.method_47908(id)));
        } else {
            // A non-raw name must resolve through soundId to a registry entry, or nothing plays.
            class_2960 id = soundId(name);
            sound = id == null ? null : class_7923.field_41172.method_10223(id).orElse(null);
            if (sound == null) {
                DeluxeMenus.LOGGER.warn("Sound name given for sound action: {}, is not a valid sound!", exec);
                return;
            }
        }

        // Broadcast types target every listed player or the viewer's world; the play types target
        // only the viewer.
        List<class_3222> targets = switch (type) {
            case BROADCAST_SOUND, BROADCAST_RAW_SOUND -> server.method_3760().method_14571();
            case BROADCAST_WORLD_SOUND, BROADCAST_WORLD_RAW_SOUND -> Compat.world(player).method_18456();
            default -> List.of(player);
        };
        // One seed value is taken from the viewer and shared by every target's packet. Each packet
        // is placed at that target's own coordinates, so the sound plays where each listener
        // stands.
        long seed = player.method_59922().method_43055();
        for (class_3222 target : targets) {
            target.field_13987.method_14364(new class_2767(sound, class_3419.field_15250,
                    target.method_23317(), target.method_23318(), target.method_23321(), volume, pitch, seed));
        }
    }

    /**
     * The map is built on the first soundId call and never rebuilt, so sounds added to the
     * registry later are found only through the identifier fallback.
     */
    private static Map<String, class_2960> soundsByEnumName;

    /**
     * Resolves a sound name (as a player might write it, often SCREAMING_SNAKE) to its namespaced
     * identifier, via the legacy enum key.
     */
    public static class_2960 soundId(String name) {
        if (soundsByEnumName == null) {
            Map<String, class_2960> map = new HashMap<>();
            for (class_2960 id : class_7923.field_41172.method_10235()) {
                // Keys drop the 'minecraft' namespace and prefix other namespaces with
                // 'namespace_'. Dots then become underscores and the whole key is uppercased. For
                // example, minecraft:entity.player.levelup becomes ENTITY_PLAYER_LEVELUP, and
                // mymod:ui.click becomes MYMOD_UI_CLICK. If two ids collapse to the same key, the
                // one iterated later wins.
                String key = (id.method_12836().equals("minecraft") ? "" : id.method_12836() + "_") + id.method_12832();
                map.put(key.replace('.', '_').toUpperCase(Locale.ROOT), id);
            }
            soundsByEnumName = map;
        }
        // The input is uppercased before the lookup, so 'entity_player_levelup' also matches.
        class_2960 byEnum = soundsByEnumName.get(name.toUpperCase(Locale.ROOT));
        if (byEnum != null) {
            return byEnum;
        }
        // Fall back to interpreting the input as an identifier directly.
        class_2960 id = class_2960.method_12829(name.toLowerCase(Locale.ROOT));
        // The fallback identifier is returned only when the sound registry contains it, so unknown
        // names give null.
        return id != null && class_7923.field_41172.method_10250(id) ? id : null;
    }
}
