// Stand-in for Brigadier's argument builders and the command tree nodes that they build; here one
// object is both. A node is a literal word (no type) or an argument that its type parses.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, ArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private SuggestionProvider<S> suggestions;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.put(child.name, child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> suggests(SuggestionProvider<S> suggestions) {
        this.suggestions = suggestions;
        return this;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<ArgumentBuilder<S>> getChildren() {
        return children.values();
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The child that the next word leads to: a literal of that name, else an argument that parses it. */
    public ArgumentBuilder<S> next(String word, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> literal = children.get(word);
        if (literal != null && literal.type == null && literal.canUse(context.getSource())) {
            return literal;
        }
        for (ArgumentBuilder<S> child : children.values()) {
            if (child.type != null && child.canUse(context.getSource())) {
                context.putArgument(child.name, child.type.parse(word));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }

    /** The completions of a word typed after this node, from the children that the source may use. */
    public List<String> suggest(String typed, CommandContext<S> context) throws CommandSyntaxException {
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S> child : children.values()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            if (child.type == null) {
                if (child.name.startsWith(typed)) {
                    result.add(child.name);
                }
            } else if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(typed)).list());
            }
        }
        return result;
    }
}
