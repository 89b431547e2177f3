// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument value from the reader. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
