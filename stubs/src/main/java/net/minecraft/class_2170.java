// Stand-in for Minecraft 1.21.1's net.minecraft.class_2170 (CommandManager), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command dispatcher and the way command lines are run on it. */
public class class_2170 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CommandManager");

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** RegistrationEnvironment: which kind of server the commands are registered for. */
    public enum class_5364 {
        ALL, DEDICATED, INTEGRATED
    }

    /** literal. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher. */
    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /**
     * executeWithPrefix: runs {@code command} (a leading "/" stripped) for {@code source}; syntax errors and
     * exceptions thrown by the command are reported to the source as errors.
     */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.method_9213(class_2561.method_43470(context(e.getInput(), e.getCursor())));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** The last ten characters before the error, the rest of the line, then "<--[HERE]", as vanilla shows it. */
    private static String context(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10)) + "<--[HERE]";
    }

    /**
     * sendCommandTree: the stand-in client shows no tree, so this only works out the root commands the
     * player's source can use, which is what the client would be sent.
     */
    public void method_9241(class_3222 player) {
        class_2168 source = player.method_5671();
        List<String> usable = new ArrayList<>();
        for (CommandNode<class_2168> node : dispatcher.getRoot().getChildren()) {
            if (node.canUse(source)) {
                usable.add(node.getName());
            }
        }
        LOGGER.debug("Command tree for {}: {}", player.method_7334().getName(), usable);
    }
}
