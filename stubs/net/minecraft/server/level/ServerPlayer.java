// Stand-in for Minecraft's ServerPlayer: a player on the server, who receives messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    private final MinecraftServer server;
    private final GameProfile profile;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void sendSystemMessage(Component message) {
        server.output.accept(profile.getName(), message);
    }

    /** The player as a command source, without operator permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, profile.getName(), this, 0);
    }
}
