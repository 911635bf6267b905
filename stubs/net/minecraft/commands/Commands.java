// Stand-in for Minecraft's Commands: the server's command dispatcher and the command tree that it
// sends to a player.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static ArgumentBuilder<CommandSourceStack> argument(String name, ArgumentType<?> type) {
        return new ArgumentBuilder<>(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Sends the player the subcommands of each command that he may use now. */
    public void sendCommands(ServerPlayer player) {
        CommandSourceStack source = player.createCommandSourceStack();
        String usable = dispatcher.getRoot().getChildren().stream()
                .filter(command -> command.canUse(source))
                .flatMap(command -> command.getChildren().stream())
                .filter(subcommand -> subcommand.canUse(source))
                .map(ArgumentBuilder::getName)
                .collect(Collectors.joining(", "));
        player.sendSystemMessage(Component.literal("commands: " + usable));
    }
}
