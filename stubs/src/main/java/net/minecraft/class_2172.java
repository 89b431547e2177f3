// Stand-in for Minecraft 1.21.1's net.minecraft.class_2172 (CommandSource), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** A source of commands, with the suggestion helpers. */
public interface class_2172 {
    /** hasPermissionLevel. */
    boolean method_9259(int level);

    /** suggestMatching: suggests each candidate starting with the typed text, ignoring case. */
    static CompletableFuture<Suggestions> method_9264(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.filter(c -> c.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** suggestMatching over an array. */
    static CompletableFuture<Suggestions> method_9253(String[] candidates, SuggestionsBuilder builder) {
        return method_9264(Arrays.stream(candidates), builder);
    }

    /** suggestMatching over an iterable. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        return method_9264(StreamSupport.stream(candidates.spliterator(), false), builder);
    }
}
