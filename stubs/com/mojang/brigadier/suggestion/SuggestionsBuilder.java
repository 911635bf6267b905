// Stand-in for Brigadier's SuggestionsBuilder: collects the completions of the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    /** What is typed of the word being completed. */
    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        suggestions.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(suggestions));
    }
}
