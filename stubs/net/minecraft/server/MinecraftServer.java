// Stand-in for Minecraft's server: its scoreboard, players and commands, and the console.
package net.minecraft.server;

import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** Takes every message that leaves the server: the name of the player it reaches, or "console". */
    public BiConsumer<String, Component> output = (name, message) -> { };
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A message to the console. */
    public void sendSystemMessage(Component message) {
        output.accept("console", message);
    }

    /** The console as a command source. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, "Server", null, 4);
    }
}
