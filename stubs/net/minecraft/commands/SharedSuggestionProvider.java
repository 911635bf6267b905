// Stand-in for Minecraft's SharedSuggestionProvider: offers the candidates that start with what is
// typed, ignoring case.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static Suggestions suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        // Prefixes only here; Minecraft also matches after an underscore, so "only" would find
        // "name_only".
        candidates.filter(candidate -> candidate.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.build();
    }

    static Suggestions suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(Arrays.stream(candidates), builder);
    }
}
