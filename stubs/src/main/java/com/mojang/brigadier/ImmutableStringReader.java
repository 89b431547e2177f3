// Stand-in for Brigadier's com.mojang.brigadier.ImmutableStringReader, written from the mod's calls.
package com.mojang.brigadier;

/** Read-only view of a string reader. */
public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
