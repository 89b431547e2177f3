// Stand-in for Brigadier's com.mojang.brigadier.context.StringRange, written from the mod's calls.
package com.mojang.brigadier.context;

/** A [start, end) range of the input. */
public record StringRange(int start, int end) {
    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
