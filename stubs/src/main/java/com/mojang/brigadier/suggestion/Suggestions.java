// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions, written from the mod's calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions built for one position. */
public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = List.copyOf(suggestions);
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    @Override
    public String toString() {
        // Prints just the list, while Brigadier also prints the range.
        return suggestions.toString();
    }
}
