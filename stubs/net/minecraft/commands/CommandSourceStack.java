// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console, and
// where its replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final String textName;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** player is null for the console. */
    public CommandSourceStack(MinecraftServer server, String textName, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.textName = textName;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return textName;
    }

    public Entity getEntity() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** With log set, the message is also written to the server log. */
    public void sendSuccess(Supplier<Component> message, boolean log) {
        Component text = message.get();
        send(text);
        if (log) {
            System.out.println("[" + textName + ": " + text.getString() + "]");
        }
    }

    public void sendFailure(Component message) {
        send(Component.literal("").append(message).withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.sendSystemMessage(message);
        }
    }
}
