// Stand-in for Minecraft's ServerScoreboard: the teams, with unique names, and which team each
// player is in; a player is in one team at most.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        if (teams.putIfAbsent(name, team) != null) {
            throw new IllegalArgumentException("A team named " + name + " already exists");
        }
        return team;
    }

    /** Removes the team and takes its members out of it. */
    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        team.getPlayers().forEach(teamsByPlayer::remove);
        team.getPlayers().clear();
    }

    /** Adds the player to the team, taking him out of the team he was in. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.put(player, team);
        if (old != null) {
            old.getPlayers().remove(player);
        }
        return team.getPlayers().add(player);
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (teamsByPlayer.remove(player, team)) {
            team.getPlayers().remove(player);
        }
    }
}
