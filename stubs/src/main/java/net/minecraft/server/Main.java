// Stand-in for Minecraft 1.21.1's net.minecraft.server.Main: starts the stand-in server and reads console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2815;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_6880;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

/**
 * The host: {@link #start} loads the mods and starts the server the way Fabric would;
 * {@link #main} then runs the console lines read from standard input until {@code stop} or the
 * end of input.
 */
public final class Main {

    private static final Pattern PLAYER_COMMAND = Pattern.compile("(\\w+):\\s*(.*)");

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = start(Path.of("").toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            try {
                server.runLine(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (server.isRunning()) {
            server.stopServer();
        }
        System.exit(0);
    }

    /**
     * Loads the mods found on the class path (game directory {@code gameDir}), creates the server,
     * registers the vanilla commands, fires CommandRegistrationCallback then SERVER_STARTED, and
     * starts the server thread.
     */
    public static MinecraftServer start(Path gameDir) {
        Path dir = gameDir.toAbsolutePath();
        FabricLoaderImpl.INSTANCE.setup(dir);
        FabricLoaderImpl.INSTANCE.initializeMods();
        MinecraftServer server = new MinecraftServer(dir);
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        registerVanillaCommands(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(),
                class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTED is fired here, whereas the game also fires SERVER_STARTING earlier
        // in startup.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.startThread();
        return server;
    }

    // --- console lines ---------------------------------------------------------------------------

    /** Runs one console line on the server thread (see HOST.md for the lines). */
    static void console(MinecraftServer server, String line) {
        String text = line.strip();
        if (text.isEmpty()) {
            return;
        }
        String[] words = text.split("\\s+");
        class_3324 players = server.method_3760();
        // join, leave, click, close and screen are lines of this stub alone, while the game's
        // console passes every line to its command dispatcher.
        switch (words[0]) {
            case "join" -> {
                if (words.length != 2) {
                    usage(server, "join <name>");
                } else if (players.method_14566(words[1]) != null) {
                    error(server, words[1] + " is already online");
                } else {
                    players.connect(words[1]);
                }
            }
            case "leave" -> withPlayer(server, words, 2, "leave <name>", players::disconnect);
            case "click" -> withPlayer(server, words, 3, "click <name> <slot> [left|right|shift_left|shift_right"
                    + "|middle|drop|control_drop|double|number <n>|offhand]", player -> click(server, player, words));
            case "close" -> withPlayer(server, words, 2, "close <name>", player ->
                    player.field_13987.method_12054(new class_2815(player.field_7512.field_7763)));
            case "screen" -> withPlayer(server, words, 2, "screen <name>", player -> screen(server, player));
            default -> {
                // A line of the form name: command runs as that online player, a form the game's
                // console does not accept.
                Matcher typed = PLAYER_COMMAND.matcher(text);
                if (typed.matches()) {
                    class_3222 player = players.method_14566(typed.group(1));
                    if (player == null) {
                        error(server, "No player was found");
                    } else {
                        server.method_3734().method_44252(player.method_5671(), typed.group(2));
                    }
                } else {
                    server.method_3734().method_44252(server.method_3739(), text);
                }
            }
        }
    }

    private static void withPlayer(MinecraftServer server, String[] words, int minWords, String usage,
            java.util.function.Consumer<class_3222> action) {
        if (words.length < minWords) {
            usage(server, usage);
            return;
        }
        class_3222 player = server.method_3760().method_14566(words[1]);
        if (player == null) {
            error(server, "No player was found");
        } else {
            action.accept(player);
        }
    }

    /** The client clicks a slot of its open screen, as ServerPlayNetworkHandler passes it on. */
    private static void click(MinecraftServer server, class_3222 player, String[] words) {
        int slot;
        int button;
        class_1713 action;
        try {
            slot = Integer.parseInt(words[2]);
            String kind = words.length > 3 ? words[3] : "left";
            switch (kind) {
                case "left" -> { button = 0; action = class_1713.field_7790; }
                case "right" -> { button = 1; action = class_1713.field_7790; }
                case "shift_left" -> { button = 0; action = class_1713.field_7794; }
                case "shift_right" -> { button = 1; action = class_1713.field_7794; }
                case "middle" -> { button = 2; action = class_1713.field_7796; }
                case "drop" -> { button = 0; action = class_1713.field_7795; }
                case "control_drop" -> { button = 1; action = class_1713.field_7795; }
                case "double" -> { button = 0; action = class_1713.field_7793; }
                case "offhand" -> { button = 40; action = class_1713.field_7791; }
                case "number" -> {
                    int n = Integer.parseInt(words[4]);
                    if (n < 1 || n > 9) {
                        throw new NumberFormatException();
                    }
                    button = n - 1;
                    action = class_1713.field_7791;
                }
                default -> throw new NumberFormatException();
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            usage(server, "click <name> <slot> [left|right|shift_left|shift_right|middle|drop|control_drop"
                    + "|double|number <1-9>|offhand]");
            return;
        }
        class_1703 handler = player.field_7512;
        // Only canUse is checked before the click, while the game's handler for the slot-click
        // packet also drops clicks from a spectator, clicks with a sync id other than the open
        // screen's and clicks on a slot index the screen handler does not accept.
        if (handler.method_7597(player)) {
            handler.method_7593(slot, button, action, player);
        }
    }

    /**
     * Prints the player's open screen: {@code <name> screen: #<syncId> <type id> "<title>"}, then
     * one line per non-empty slot: {@code <name> screen slot <n>: <item id> x<count>} followed by
     * {@code name="..."}, {@code lore=["...", ...]} and {@code <component>=<value>} for every other
     * component set ({@code !<component>} for one removed).
     */
    private static void screen(MinecraftServer server, class_3222 player) {
        String name = player.method_7334().getName();
        class_1703 handler = player.field_7512;
        String type = handler.method_17358() == null ? "inventory" : handler.method_17358().toString();
        server.print(name + " screen: #" + handler.field_7763 + " " + type + " \"" + player.screenTitle().getString() + "\"");
        for (class_1735 slot : handler.field_7761) {
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) {
                continue;
            }
            StringBuilder out = new StringBuilder(name + " screen slot " + slot.field_7874 + ": "
                    + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947());
            List<String> others = new ArrayList<>();
            for (Map.Entry<class_9331<?>, Optional<?>> entry : stack.method_57380().method_57846()) {
                Object value = entry.getValue().orElse(null);
                if (value == null) {
                    others.add("!" + entry.getKey());
                } else if (entry.getKey() == class_9334.field_49631) {
                    out.append(" name=\"").append(((class_2561) value).getString()).append('"');
                } else if (entry.getKey() == class_9334.field_49632) {
                    List<String> lines = new ArrayList<>();
                    for (class_2561 lore : ((class_9290) value).comp_2400()) {
                        lines.add('"' + lore.getString() + '"');
                    }
                    out.append(" lore=").append(lines);
                } else {
                    others.add(entry.getKey() + "=" + value);
                }
            }
            others.forEach(other -> out.append(' ').append(other));
            server.print(out.toString());
        }
    }

    private static void usage(MinecraftServer server, String usage) {
        error(server, "Usage: " + usage);
    }

    private static void error(MinecraftServer server, String message) {
        server.method_3739().method_9213(class_2561.method_43470(message));
    }

    // --- vanilla commands ------------------------------------------------------------------------

    /** op, deop, give and tp, as the game registers them (only online players are found). */
    private static void registerVanillaCommands(CommandDispatcher<class_2168> dispatcher) {
        // targets is one plain word naming an online player, whereas the game's op and deop take
        // game profiles, which can name offline players or use selectors.
        dispatcher.register(class_2170.method_9247("op").requires(s -> s.method_9259(3))
                .then(class_2170.method_9244("targets", StringArgumentType.word()).executes(ctx -> op(ctx, true))));
        dispatcher.register(class_2170.method_9247("deop").requires(s -> s.method_9259(3))
                .then(class_2170.method_9244("targets", StringArgumentType.word()).executes(ctx -> op(ctx, false))));
        // give here takes one player name, an item id and an optional count, whereas the game's
        // give takes entity selectors and an item argument that can carry components.
        dispatcher.register(class_2170.method_9247("give").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("targets", StringArgumentType.word())
                        .then(class_2170.method_9244("item", StringArgumentType.greedyString())
                                .executes(Main::give))));
        // tp here takes only one player name and absolute coordinates, plus an optional dimension
        // word that the game's tp has no place for, while the game's tp also accepts selectors,
        // relative coordinates, rotations and a destination entity.
        dispatcher.register(class_2170.method_9247("tp").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("targets", StringArgumentType.word())
                        .then(class_2170.method_9244("location", StringArgumentType.greedyString())
                                .executes(Main::teleport))));
    }

    private static class_3222 target(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_9211().method_3760()
                .method_14566(StringArgumentType.getString(ctx, "targets"));
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No player was found"));
        }
        return player;
    }

    private static int op(CommandContext<class_2168> ctx, boolean op) {
        class_2168 source = ctx.getSource();
        class_3222 player = target(ctx);
        if (player == null) {
            return 0;
        }
        class_3324 players = source.method_9211().method_3760();
        String name = player.method_7334().getName();
        if (players.method_14569(player.method_7334()) == op) {
            source.method_9213(class_2561.method_43470(op ? "Nothing changed. The player already is an operator"
                    : "Nothing changed. The player is not an operator"));
            return 0;
        }
        if (op) {
            players.method_14582(player.method_7334());
        } else {
            players.method_14604(player.method_7334());
        }
        source.method_9211().method_3734().method_9241(player);
        source.method_9226(() -> class_2561.method_43470(op ? "Made " + name + " a server operator"
                : "Made " + name + " no longer a server operator"), true);
        return 1;
    }

    /** give: the item id and count are read from one argument, since unquoted words cannot hold a colon. */
    private static int give(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = target(ctx);
        if (player == null) {
            return 0;
        }
        String[] parts = StringArgumentType.getString(ctx, "item").split("\\s+");
        String itemName = parts[0];
        int count;
        try {
            count = parts.length == 1 ? 1 : parts.length == 2 ? Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count < 1) {
            source.method_9213(class_2561.method_43470("Expected <item> [count], count at least 1"));
            return 0;
        }
        class_2960 id = class_2960.method_12829(itemName);
        Optional<class_6880.class_6883<class_1792>> item = id == null ? Optional.empty()
                : class_7923.field_41178.method_55841(id);
        if (item.isEmpty()) {
            source.method_9213(class_2561.method_43470("Unknown item '" + itemName + "'"));
            return 0;
        }
        // No upper limit is put on the count, while the game's give refuses more than 100 full
        // stacks.
        int left = count;
        while (left > 0) {
            class_1799 stack = new class_1799(item.get(), 1);
            stack.method_7939(Math.min(left, stack.method_7914()));
            left -= stack.method_7947();
            player.method_31548().method_7398(stack);
        }
        int given = count;
        source.method_9226(() -> class_2561.method_43470("Gave " + given + " [" + id + "] to "
                + player.method_7334().getName()), true);
        return count;
    }

    private static int teleport(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = target(ctx);
        if (player == null) {
            return 0;
        }
        String[] parts = StringArgumentType.getString(ctx, "location").split("\\s+");
        double x;
        double y;
        double z;
        try {
            if (parts.length < 3 || parts.length > 4) {
                throw new NumberFormatException();
            }
            x = Double.parseDouble(parts[0]);
            y = Double.parseDouble(parts[1]);
            z = Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            source.method_9213(class_2561.method_43470("Expected <x> <y> <z> [overworld|the_nether|the_end]"));
            return 0;
        }
        class_3218 world = (class_3218) player.method_5770();
        if (parts.length == 4) {
            String dimension = parts[3].toLowerCase(Locale.ROOT).replace("minecraft:", "");
            world = switch (dimension) {
                case "overworld" -> source.method_9211().method_3847(class_1937.field_25179);
                case "the_nether" -> source.method_9211().method_3847(class_1937.field_25180);
                case "the_end" -> source.method_9211().method_3847(class_1937.field_25181);
                default -> null;
            };
            if (world == null) {
                source.method_9213(class_2561.method_43470("Unknown dimension '" + parts[3] + "'"));
                return 0;
            }
        }
        player.method_14251(world, x, y, z, player.method_36454(), player.method_36455());
        source.method_9226(() -> class_2561.method_43470(String.format(Locale.ROOT, "Teleported %s to %f, %f, %f",
                player.method_7334().getName(), x, y, z)), true);
        return 1;
    }
}
