// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs a command line for a
// source and gives the completions of a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public ArgumentBuilder<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        Command<S> command = walk(input.split(" ", -1), context).getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(context);
    }

    /** The completions of the last word of input; none when the words before it don't parse. */
    public List<String> getCompletionSuggestions(String input, S source) {
        String[] words = input.split(" ", -1);
        CommandContext<S> context = new CommandContext<>(source);
        try {
            return walk(Arrays.copyOf(words, words.length - 1), context).suggest(words[words.length - 1], context);
        } catch (CommandSyntaxException e) {
            return List.of();
        }
    }

    private ArgumentBuilder<S> walk(String[] words, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        for (String word : words) {
            node = node.next(word, context);
        }
        return node;
    }
}
