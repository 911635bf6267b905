// Stand-in for Minecraft's PlayerTeam: a scoreboard team's name, members, prefix and colour.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Holds a team's name, members, prefix and colour; unlike Minecraft's, its setters store values
 * without notifying a scoreboard.
 */
public class PlayerTeam {
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.literal("");
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The member names; the scoreboard changes them. */
    public Collection<String> getPlayers() {
        return players;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component playerPrefix) {
        this.playerPrefix = playerPrefix;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }
}
