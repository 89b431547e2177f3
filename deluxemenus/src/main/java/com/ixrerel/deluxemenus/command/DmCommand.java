/*
 * Registers the /deluxemenus command and its dm and dmenu aliases with a Brigadier dispatcher, and
 * implements each subcommand: help, paged menu listing, opening a menu for oneself or another
 * player with an optional placeholder target, running one click action on a player, reloading all
 * menus or one, refreshing open menus, and reading or changing a player's meta values. build
 * assembles the same tree for every alias, with a permission requirement on each subcommand except
 * help. Each handler reads its arguments from the command context, and its error paths go through
 * fail, which reports a message and returns 0. Menus come from MenuManager, actions are parsed by
 * ClickAction and deferred through Scheduler, and meta values live in the shared MetaStore.
 */
package com.ixrerel.deluxemenus.command;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Perms;
import com.ixrerel.deluxemenus.Scheduler;
import com.ixrerel.deluxemenus.action.ActionExecutor;
import com.ixrerel.deluxemenus.action.ActionType;
import com.ixrerel.deluxemenus.action.ClickAction;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.ixrerel.deluxemenus.config.MenuLoader;
import com.ixrerel.deluxemenus.config.Section;
import com.ixrerel.deluxemenus.menu.Menu;
import com.ixrerel.deluxemenus.menu.MenuHolder;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.meta.MetaStore;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

/**
 * The {@code /deluxemenus} command tree, with its aliases all backed by one implementation.
 *
 * <p>Brigadier builds a strict tree — every {@code <arg>} is a distinct node — so the one
 * freeform shape, {@code /dm open <menu> [player] [-p:<player>]}, is flattened into a
 * greedy tail that is split by hand.
 */
public final class DmCommand {

    /**
     * Put in front of the reload confirmations only; the other messages carry their own colour
     * codes or none.
     */
    private static final String PREFIX = "§8[§6Deluxe§eMenus§8] ";

    /**
     * Suggests the names of the menus loaded when completion is requested, so menus added by a
     * reload show up without re-registering the command.
     */
    private static final SuggestionProvider<class_2168> MENUS =
            (ctx, builder) -> class_2172.method_9264(
                    MenuManager.menus().stream().map(Menu::name), builder);

    /**
     * Suggests the names of the players currently online on the source's server, used for the
     * player argument of execute and meta.
     */
    private static final SuggestionProvider<class_2168> PLAYERS =
            (ctx, builder) -> class_2172.method_9253(
                    ctx.getSource().method_9211().method_3760().method_14580(), builder);

    /** The argument after &lt;menu&gt;: a player, or a -p:&lt;player&gt; placeholder target. */
    private static final SuggestionProvider<class_2168> OPEN_REST = (ctx, builder) -> {
        // The -1 limit keeps a trailing empty token, so "Steve " splits into ["Steve", ""] (length
        // 2) and the second word is completed. The empty string gives [""] (length 1).
        String[] split = builder.getRemaining().split(" ", -1);
        List<String> players = Arrays.asList(ctx.getSource().method_9211()
                .method_3760().method_14580());
        // While the first word is still being typed, offer every online player plus the bare "-p:"
        // flag, because that word may be either the viewer or the placeholder target.
        if (split.length <= 1) {
            return class_2172.method_9264(
                    Stream.concat(players.stream(), Stream.of("-p:")), builder);
        }
        // For the second word, only -p:<player> makes sense. The builder is shifted past the first
        // word and its space, so with start 10 and "Steve" the completion begins at 16 and
        // replaces only the second word.
        if (split.length == 2) {
            SuggestionsBuilder sub = builder.createOffset(builder.getStart() + split[0].length() + 1);
            return class_2172.method_9264(players.stream().map(p -> "-p:" + p), sub);
        }
        // A third word or beyond gets no suggestions, because open only looks at the first two
        // words after the menu.
        return builder.buildFuture();
    };

    /**
     * Offers each ActionType identifier. This only completes the start of the greedy action line;
     * the rest of it is not suggested.
     */
    private static final SuggestionProvider<class_2168> ACTIONS =
            (ctx, builder) -> class_2172.method_9264(
                    Arrays.stream(ActionType.values()).map(ActionType::identifier), builder);

    /**
     * Only static members; never instantiated.
     */
    private DmCommand() {}

    /**
     * Each alias gets its own tree from build, so all three behave the same and share every
     * handler.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        for (String alias : List.of("deluxemenus", "dm", "dmenu"))
            dispatcher.register(build(alias));
    }

    /**
     * The node order in this chain does not affect behaviour. Greedy string arguments (target,
     * action, arguments) must be the last node of their branch, since they take the rest of the
     * input.
     */
    private static LiteralArgumentBuilder<class_2168> build(String name) {
        return class_2170.method_9247(name).executes(DmCommand::help)
                .then(class_2170.method_9247("help").executes(DmCommand::help))
                .then(class_2170.method_9247("list")
                        .requires(Perms.require(Perms.LIST))
                        .executes(ctx -> list(ctx, 1, false))
                        .then(class_2170.method_9247("all").executes(ctx -> list(ctx, 1, true)))
                        .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> list(ctx, IntegerArgumentType.getInteger(ctx, "page"), false))))
                .then(class_2170.method_9247("open")
                        .requires(Perms.require(Perms.OPEN))
                        .then(class_2170.method_9244("menu", StringArgumentType.word()).suggests(MENUS)
                                .executes(ctx -> open(ctx, ""))
                                .then(class_2170.method_9244("target", StringArgumentType.greedyString())
                                        .suggests(OPEN_REST)
                                        .executes(ctx -> open(ctx, StringArgumentType.getString(ctx, "target"))))))
                .then(class_2170.method_9247("execute")
                        .requires(Perms.require(Perms.EXECUTE))
                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(PLAYERS)
                                .then(class_2170.method_9244("action", StringArgumentType.greedyString())
                                        .suggests(ACTIONS).executes(DmCommand::execute))))
                .then(class_2170.method_9247("reload")
                        .requires(Perms.require(Perms.RELOAD))
                        .executes(ctx -> reload(ctx, null))
                        .then(class_2170.method_9244("menu", StringArgumentType.word()).suggests(MENUS)
                                .executes(ctx -> reload(ctx, StringArgumentType.getString(ctx, "menu")))))
                .then(class_2170.method_9247("refresh")
                        .requires(Perms.require(Perms.REFRESH))
                        .then(class_2170.method_9244("menu", StringArgumentType.word()).suggests(MENUS)
                                .executes(DmCommand::refresh)))
                .then(class_2170.method_9247("meta")
                        .requires(Perms.require(Perms.META))
                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(PLAYERS)
                                .then(class_2170.method_9244("arguments", StringArgumentType.greedyString())
                                        .suggests((ctx, b) -> class_2172.method_9265(
                                                List.of("set", "remove", "add", "subtract", "switch", "list", "show"), b))
                                        .executes(DmCommand::meta))));
    }

    // ---------------------------------------------------------------- helpers

    private static void send(class_2168 source, String message) {
        // Used for normal output. The second argument is passed as false on every call.
        source.method_9226(() -> class_2561.method_43470(message), false);
    }

    /**
     * Returns 0 so the command's numeric result is 0 on any error; callers write "return
     * fail(...)" to exit in one step.
     */
    private static int fail(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470(message));
        return 0;
    }

    // ---------------------------------------------------------------- commands

    private static int help(CommandContext<class_2168> ctx) {
        // Everyone may run help; only ADMIN holders see the usage lines below it.
        class_2168 source = ctx.getSource();
        String version = DeluxeMenus.version();
        StringBuilder text = new StringBuilder(
                "§6§lDeluxe§eMenus §fversion §e" + version
                        + "\n§7Created by §fMenu Crafters§7, Fabric port by §fSample Porter");
        // Without ADMIN the reply is just the header line with the version.
        if (Perms.has(source, Perms.ADMIN)) {
            text.append("\n§bhelp §b> §f/dm open <menu-name> [player] [-p:<player>]")
                    .append("\n§bhelp §b> §f/dm list [page/all]")
                    .append("\n§bhelp §b> §f/dm execute <player> <action>")
                    .append("\n§bhelp §b> §f/dm meta <player> <set/remove/add/subtract/switch/list/show>")
                    .append("\n§bhelp §b> §f/dm refresh <menu-name>")
                    .append("\n§bhelp §b> §f/dm reload [menu-name]");
        }
        send(source, text.toString());
        return 1;
    }

    /**
     * Called with page 1 for the bare command and for "all"; Brigadier's integer(1) bound keeps
     * page at least 1.
     */
    private static int list(CommandContext<class_2168> ctx, int page, boolean all) {
        class_2168 source = ctx.getSource();
        List<Menu> menus = new ArrayList<>(MenuManager.menus());
        // Checked before the page maths, so the ceiling division below never runs on an empty
        // list.
        if (menus.isEmpty()) return fail(source, "There are no menus loaded.");
        // Sorts case-insensitively by path, with the name breaking ties, so menus in the same
        // folder sit together.
        menus.sort((a, b) -> a.path().compareToIgnoreCase(b.path()) != 0
                ? a.path().compareToIgnoreCase(b.path())
                : a.name().compareToIgnoreCase(b.name()));

        // With "all" the page size is the menu count, giving exactly one page that holds every
        // menu.
        int pageSize = all ? menus.size() : GeneralConfig.get().menusListPageSize;
        // Ceiling division: 23 menus at 10 per page gives (23 + 9) / 10 = 3 pages.
        int totalPages = Math.max(1, (menus.size() + pageSize - 1) / pageSize);
        if (page > totalPages)
            return fail(source, "Page " + page + " does not exist. " +
                    "There " + (totalPages == 1 ? "is 1 page." : "are " + totalPages + " pages."));

        StringBuilder text = new StringBuilder(
                "§6The following §f" + menus.size() + "§6 menus are loaded" +
                        (all ? ":" : " (page §f" + page + "§6/§f" + totalPages + "§6):"));
        // Page 3 of 23 menus at 10 per page covers subList(20, 23). The min keeps the last page
        // from running past the end.
        for (Menu menu : menus.subList((page - 1) * pageSize, Math.min(menus.size(), page * pageSize))) {
            text.append("\n§7- §e").append(menu.name()).append(" §8(").append(menu.path()).append(")");
            if (!menu.commands().isEmpty())
                text.append(" §7/").append(String.join(" §7/", menu.commands()));
        }
        send(source, text.toString());
        // The result is the total number of loaded menus, not the number shown on this page.
        return menus.size();
    }

    /**
     * rest is "" when no target was given, and otherwise the raw greedy tail after the menu name.
     */
    private static int open(CommandContext<class_2168> ctx, String rest) {
        class_2168 source = ctx.getSource();
        String menuName = StringArgumentType.getString(ctx, "menu");
        // Checked before any argument handling, so an empty registry is reported even for a bad
        // player name.
        if (MenuManager.menus().isEmpty()) return fail(source, "There are no menus loaded.");

        List<String> args = new ArrayList<>(List.of(menuName));
        // The menu name stays at index 0, and the tail is split on runs of whitespace. "shop  Alex
        // -p:Bob" becomes [shop, Alex, -p:Bob]. Words after the third are ignored.
        if (!rest.isBlank()) args.addAll(Arrays.asList(rest.trim().split("\\s+")));
        class_3324 players = source.method_9211().method_3760();
        // May be null. Below, a null self skips the OPEN_OTHERS check and, with no viewer given,
        // leads to an error.
        class_3222 self = source.method_44023();

        String placeholderFor = null;
        // "-p:" is only recognised as the first word after the menu (meaning no viewer) or as the
        // second (after a viewer); in any other place it is not read as a flag.
        if (args.size() == 2 && args.get(1).startsWith("-p:")) {
            if (!Perms.has(source, Perms.PLACEHOLDERS_FOR))
                return fail(source, "You don't have permission to use the argument -p:<player>!");
            // Strips the three-character "-p:" prefix. A bare "-p:" leaves an empty name, which
            // the online lookup below will not find.
            placeholderFor = args.get(1).substring(3);
        } else if (args.size() >= 3 && args.get(2).startsWith("-p:")) {
            if (!Perms.has(source, Perms.PLACEHOLDERS_FOR))
                return fail(source, "You don't have permission to use the argument -p:<player>!");
            placeholderFor = args.get(2).substring(3);
        }

        class_3222 viewer;
        // A viewer word is present unless the only extra word was the -p: flag. For example,
        // [shop, Alex] or [shop, Alex, -p:Bob] open for Alex, while [shop, -p:Bob] opens for the
        // sender.
        if (args.size() >= 2 && (placeholderFor == null || args.size() != 2)) {
            // The OPEN_OTHERS check applies only to sources with a player; a source where self is
            // null may open menus for anyone.
            if (self != null && !Perms.has(source, Perms.OPEN_OTHERS))
                return fail(source, "You don't have permission to do that!");
            viewer = players.method_14566(args.get(1));
            if (viewer == null)
                return fail(source, "Player: " + args.get(1) + " is not online!");
        } else {
            // With no viewer word, the sender must be a player to receive the menu.
            if (self == null)
                return fail(source, "You must specify a player to open a menu for!");
            viewer = self;
        }

        class_3222 placeholderPlayer = null;
        if (placeholderFor != null) {
            placeholderPlayer = players.method_14566(placeholderFor);
            if (placeholderPlayer == null)
                return fail(source, "Player: " + placeholderFor + " is not online!");
            // The exemption is checked on the target's own permissions, not the sender's.
            if (Perms.has(placeholderPlayer, Perms.PLACEHOLDERS_FOR_EXEMPT))
                return fail(source, placeholderFor + " is exempt from placeholder target arguments.");
        }

        // The menu is resolved last, so player and permission errors are reported before an
        // unknown menu name.
        Menu menu = MenuManager.menu(menuName);
        if (menu == null) return fail(source, "Could not find menu: " + menuName + ".");
        // The null argument is passed as given. The placeholder player is null unless -p: was
        // used.
        menu.open(viewer, null, placeholderPlayer);
        return 1;
    }

    /**
     * Runs one action line through the same chance, delay and Scheduler steps as
     * ClickHandler.schedule, but reports each outcome to the sender.
     */
    private static int execute(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 target = source.method_9211().method_3760().method_14566(playerName);
        if (target == null) return fail(source, "Player: " + playerName + " is not online!");
        String line = StringArgumentType.getString(ctx, "action");

        // null means the line did not parse into a known action type.
        ClickAction action = ClickAction.parse(line);
        if (action == null) return fail(source, "Action type specified does not exist!");

        MenuHolder holder = MenuManager.holder(target);
        // A player with no open menu gets a fresh MenuHolder with a null menu, so chance and delay
        // can still be evaluated against them.
        if (holder == null) holder = new MenuHolder(target, null);
        if (!action.checkChance(holder))
            return fail(source, "The chance for this action determined the action should not execute!");

        ActionExecutor.Task task = ActionExecutor.task(holder, action);
        // The delay is computed once and used both for scheduling and for the message, so the
        // reported tick count matches what was queued.
        long delay = action.hasDelay() ? action.delay(holder) : 0L;
        Scheduler.later(delay, task::run);
        // Even without a delay, the task runs through Scheduler.later with 0, so "executed" here
        // means it has been handed to the scheduler.
        if (action.hasDelay()) send(source, "§aAction set to be executed in " + delay + " ticks.");
        else send(source, "§aAction executed for player: " + Compat.name(target));
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx, String menuName) {
        class_2168 source = ctx.getSource();

        // A single-menu reload still needs the general config, which is loaded before anything is
        // torn down.
        if (menuName != null) {
            Menu menu = MenuManager.menu(menuName);
            if (menu == null) return fail(source, "Could not find menu: " + menuName + ".");

            Section config = MenuLoader.loadConfig();
            // If config.yml is broken, the reload stops here, so the existing menu stays
            // registered and open.
            if (config == null)
                return fail(source, "Errors detected in config.yml. Failed to reload.");

            // Viewers are closed before unregistering, so no one is left holding a menu that is no
            // longer registered.
            MenuManager.closeAll(menu);
            MenuManager.unregister(menu.name());
            if (MenuLoader.loadOne(config, menu.name())) {
                // The open-commands are refreshed only on success, so a new command list from the
                // reloaded menu takes effect.
                OpenCommands.refresh(source.method_9211());
                send(source, PREFIX + "§6" + menu.name() + " §amenu successfully reloaded!");
                return 1;
            }
            return fail(source, menu.name() + " menu could not be reloaded!");
        }

        int loaded = DeluxeMenus.reload(source.method_9211());
        // DeluxeMenus.reload signals config errors with a negative count.
        if (loaded < 0) return fail(source, "Errors detected in config.yml. Failed to reload.");
        send(source, PREFIX + "§aConfiguration successfully reloaded!\n§e" +
                loaded + (loaded == 1 ? " menu loaded..." : " menus loaded..."));
        // Clamped to 1 so a successful reload with zero menus still returns a positive result
        // rather than the 0 that fail uses.
        return Math.max(1, loaded);
    }

    private static int refresh(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        String menuName = StringArgumentType.getString(ctx, "menu");
        Menu menu = MenuManager.menu(menuName);
        if (menu == null) return fail(source, "Could not find menu: " + menuName + ".");
        // The count of players whose open copy was refreshed. The reply reports it as given, and
        // the result is clamped to at least 1 as in reload.
        int refreshed = MenuManager.refreshAll(menu);
        send(source, "§6" + menu.name() + " §emenu refreshed for " + refreshed + " players...");
        return Math.max(1, refreshed);
    }

    private static int meta(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 target = source.method_9211().method_3760().method_14566(playerName);
        if (target == null) return fail(source, "Player: " + playerName + " is not online!");

        // At most four parts: mode, key, type and value. "set coins STRING hello  world" keeps
        // "hello  world" whole in parts[3], with its inner spaces.
        String[] parts = StringArgumentType.getString(ctx, "arguments").trim().split("\\s+", 4);
        String mode = parts[0].toLowerCase(Locale.ROOT);
        String usage = "Use: /dm meta <player> <set/remove/add/subtract/switch/list/show>";
        MetaStore meta = MetaStore.get();

        switch (mode) {
            // All write modes are handed to MetaStore as one line, so it does its own parsing and
            // reports problems through Result.
            case "set", "remove", "add", "subtract", "switch" -> {
                // Rejoins the trimmed parts with single spaces. Only the separators between the
                // first four parts are normalised; spacing inside the value is kept.
                String line = String.join(" ", parts);
                MetaStore.Result result = meta.execute(target.method_5667(), line);
                return switch (result) {
                    case SUCCESS -> { send(source, "§aMeta value updated for " + Compat.name(target) + "."); yield 1; }
                    case VALUE_NOT_FOUND -> fail(source, "Could not find a meta value with that key and type.");
                    case INVALID_TYPE -> fail(source, "That type is not supported for " + mode + "!");
                    case NEW_VALUE_IS_DIFFERENT_TYPE ->
                            fail(source, "The new value does not match the type!");
                    case EXISTENT_VALUE_IS_DIFFERENT_TYPE ->
                            fail(source, "The existing value is a different type!");
                    // The usage hint depends on the mode's shape: switch needs only a key, remove
                    // a key and type, and the others a key, type and value.
                    case INVALID_SYNTAX -> fail(source, mode.equals("switch")
                            ? "Use: /dm meta <player> switch <key>"
                            : mode.equals("remove")
                                ? "Use: /dm meta <player> remove <key> <type>"
                                : "Use: /dm meta <player> " + mode + " <key> <type> <value>");
                };
            }
            // Expects list <type> [page]. Both are read from the split parts, so a page number is
            // parts[2].
            case "list" -> {
                if (parts.length < 2)
                    return fail(source, "Use: /dm meta <player> list <type> [page]");
                MetaStore.DataType type = MetaStore.DataType.byName(parts[1]);
                if (type == null)
                    return fail(source, "Invalid type! Valid types: " + Arrays.toString(MetaStore.DataType.values()));
                Map<String, Object> values = meta.getAll(target.method_5667(), type);
                // An empty result is sent as a plain message but still returns 0, like a failure.
                if (values.isEmpty()) {
                    send(source, "§c" + Compat.name(target) + " has no meta values of type " + type + ".");
                    return 0;
                }
                int page = 1;
                if (parts.length >= 3) {
                    // Numbers below 1 are raised to 1; text that is not a number is rejected.
                    try { page = Math.max(1, Integer.parseInt(parts[2])); }
                    catch (NumberFormatException ex) { return fail(source, "Invalid page number: " + parts[2]); }
                }
                int perPage = GeneralConfig.get().metasListPageSize;
                List<Map.Entry<String, Object>> entries = new ArrayList<>(values.entrySet());
                // Ceiling division, as in list. Because values is not empty here, there is at
                // least one page when perPage is positive.
                int pages = (entries.size() + perPage - 1) / perPage;
                if (page > pages) return fail(source, "Page " + page + " does not exist.");
                StringBuilder text = new StringBuilder("§6Meta values of type §f" + type +
                        "§6 for §f" + Compat.name(target) + " §7(page " + page + "/" + pages + "):");
                for (Map.Entry<String, Object> entry : entries.subList(
                        (page - 1) * perPage, Math.min(entries.size(), page * perPage))) {
                    text.append("\n§7- §e").append(entry.getKey()).append("§7: §f").append(entry.getValue());
                }
                send(source, text.toString());
                // Returns the total count for the type, not the number shown on this page.
                return entries.size();
            }
            case "show" -> {
                if (parts.length < 3)
                    return fail(source, "Use: /dm meta <player> show <key> <type>");
                // The key and the type are both parsed before either is checked, so a bad key is
                // reported first even when the type is also bad.
                String key = MetaStore.key(parts[1]);
                MetaStore.DataType type = MetaStore.DataType.byName(parts[2]);
                if (key == null) return fail(source, "Invalid key: " + parts[1]);
                if (type == null)
                    return fail(source, "Invalid type! Valid types: " + Arrays.toString(MetaStore.DataType.values()));
                // A null value is treated as "not found" for that key and type.
                Object value = meta.get(target.method_5667(), key, type);
                if (value == null) {
                    return fail(source, "Could not find a " + type + " meta value with key "
                            + key + " for " + Compat.name(target) + ".");
                }
                send(source, "§e" + key + "§7 (" + type + ") = §f" + value);
                return 1;
            }
            // Covers an unknown mode. A blank argument string is also handled here, because
            // splitting it gives one empty part.
            default -> { return fail(source, usage); }
        }
    }
}
