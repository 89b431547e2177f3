// Stand-in for Brigadier's com.mojang.brigadier.tree.LiteralCommandNode, written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Map;
import java.util.function.Predicate;

/** A node matching one fixed word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    /**
     * Brigadier throws its built-in literalIncorrect type with the same message; this separate
     * type is a different object.
     */
    private static final DynamicCommandExceptionType EXPECTED =
            new DynamicCommandExceptionType(literal -> new LiteralMessage("Expected literal " + literal));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int end = reader.getCursor() + literal.length();
        String input = reader.getString();
        if (input.startsWith(literal, reader.getCursor()) && (end == input.length() || input.charAt(end) == ' ')) {
            // Brigadier also records the node and its range in the context.
            reader.setCursor(end);
            return;
        }
        throw EXPECTED.createWithContext(reader, literal);
    }

    @Override
    public String toString() {
        return "<literal " + literal + ">";
    }
}
