// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher, written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree, and parses and runs command lines against it. */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command, merging it into an existing literal of the same name; returns the built node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} for {@code source} and runs the command of the last node reached.
     * Nodes whose requirement fails for the source are invisible.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parse(root, reader, new LinkedHashMap<>(), source);
        reader.setCursor(parse.cursor);
        if (reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.get(0);
            }
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        if (parse.node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    /** Where parsing stopped: the last node read, its arguments, the cursor, and the children's errors there. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
            List<CommandSyntaxException> errors) {
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader copy = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(copy, args);
                if (copy.canRead() && copy.peek() != ' ') {
                    throw new SimpleCommandExceptionType(new LiteralMessage(
                            "Expected whitespace to end one argument, but found trailing data")).createWithContext(copy);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> found;
            if (copy.canRead(2)) {
                copy.skip();
                found = parse(child, copy, args, source);
            } else {
                found = new Parse<>(child, args, copy.getCursor(), List.of());
            }
            // The deepest path wins; the first one found among equals.
            if (best == null || found.cursor > best.cursor) {
                best = found;
            }
        }
        return best != null ? best : new Parse<>(node, arguments, reader.getCursor(), errors);
    }

    /** The literal child named by the next word if there is one, else every argument child. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        String word = input.substring(reader.getCursor(), end < 0 ? input.length() : end);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
