// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion, written from the mod's calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** A text proposed to replace a range of the input. */
public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    /** The input with the range replaced by the text. */
    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(range.getEnd());
    }

    @Override
    public String toString() {
        return text;
    }
}
