// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/** An integer no smaller than a minimum. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    /**
     * The too-low error is a new type here, not Brigadier's built-in integerTooLow, though the
     * message text matches.
     */
    private final DynamicCommandExceptionType tooLow;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
        this.tooLow = new DynamicCommandExceptionType(
                found -> new LiteralMessage("Integer must not be less than " + minimum + ", found " + found));
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) {
            reader.setCursor(start);
            throw tooLow.createWithContext(reader, result);
        }
        return result;
    }

    @Override
    public String toString() {
        return "integer(" + minimum + ")";
    }
}
