/*
 * Registers a /teammanager command tree with Brigadier that lets players create, leave, list,
 * rename and colour scoreboard teams and invite others, and lets sources with permission level 2
 * delete any team. Team membership lives in the server scoreboard and is looked up by the sender's
 * text name, while pending invites and colour settings sit in static maps keyed by player or team
 * name. Several subcommands carry `requires` predicates that depend on whether the sender is in a
 * team, so every membership change resends the command tree through refreshCommands. Colour
 * changes all go through applyColor, which combines a stored colour and mode into the team's
 * prefix style and name colour; rename and delete move or drop the map entries stored under the
 * team name.
 */
package de.alsafen.teammanager.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public class TeamCommands {
    /**
     * Invited player name to the name of the team they were invited to. Each player holds at most
     * one invite, so a second invite overwrites the first.
     */
    private static final Map<String, String> pendingInvites = new HashMap<>();
    /**
     * Invited player name to the inviter's name. It is written together with pendingInvites and
     * read on accept or decline, so the inviter can be told the outcome if they are online.
     */
    private static final Map<String, String> pendingInviteFrom = new HashMap<>();

    /**
     * Team name to one of "both", "prefix_only" or "name_only". configColor and configName read a
     * missing entry as "prefix_only".
     */
    private static final Map<String, String> teamColorModes = new HashMap<>();
    /**
     * Team name to its chosen colour. configColorMode and configName read a missing entry as
     * WHITE.
     */
    private static final Map<String, ChatFormatting> teamColors = new HashMap<>();

    /**
     * Offers only the ChatFormatting entries that are colours, so codes such as bold or reset are
     * not suggested. Suggestions do not restrict what can be typed, so configColor validates the
     * value again.
     */
    private static final SuggestionProvider<CommandSourceStack> COLOR_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    Arrays.stream(ChatFormatting.values())
                            .filter(ChatFormatting::isColor)
                            .map(ChatFormatting::getName),
                    builder
            );
    /**
     * The three modes that configColorMode accepts. In applyColor, "both" is handled by the
     * default branch.
     */
    private static final SuggestionProvider<CommandSourceStack> COLORMODE_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    new String[]{"both","prefix_only","name_only"},
                    builder
            );

    /**
     * The team names are read from the scoreboard each time suggestions are requested, so newly
     * created or renamed teams appear straight away.
     */
    private static final SuggestionProvider<CommandSourceStack> TEAM_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    ctx.getSource().getServer().getScoreboard().getPlayerTeams().stream().map(PlayerTeam::getName),
                    builder
            );

    /**
     * The `requires` predicates are checked against each source, so create is only offered to
     * players without a team, while leave, invite and config are only offered to team members.
     * Accept and decline are available to any source with a server. StringArgumentType.word()
     * means team names and colours cannot contain spaces.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("teammanager")
                        .then(Commands.literal("create")
                                .requires(s -> s.getServer() != null && s.getServer().getScoreboard().getPlayersTeam(s.getTextName()) == null)
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx ->
                                                createTeam(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "name"))))
                        ).then(Commands.literal("leave")
                                .requires(s -> s.getServer() != null && s.getServer().getScoreboard().getPlayersTeam(s.getTextName()) != null)
                                .executes(ctx -> leaveTeam(ctx.getSource()))
                        ).then(Commands.literal("list")
                                .executes(ctx -> listTeams(ctx.getSource()))
                                .then(Commands.argument("team", StringArgumentType.word()).suggests(TEAM_SUGGESTIONS)
                                        .executes(ctx -> listTeamMembers(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "team")))
                                )
                        ).then(Commands.literal("invite")
                                .requires(s -> s.getServer() != null && s.getServer().getScoreboard().getPlayersTeam(s.getTextName()) != null)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> invitePlayer(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player")))
                                )
                        ).then(Commands.literal("accept")
                                .requires(s -> s.getServer() != null)
                                .executes(ctx -> acceptInvite(ctx.getSource()))
                        ).then(Commands.literal("decline")
                                .requires(s -> s.getServer() != null)
                                .executes(ctx -> declineInvite(ctx.getSource()))
                        ).then(Commands.literal("config")
                                .requires(s -> s.getServer() != null && s.getServer().getScoreboard().getPlayersTeam(s.getTextName()) != null)
                                .then(Commands.literal("color")
                                        .then(Commands.argument("color", StringArgumentType.word())
                                                .suggests(COLOR_SUGGESTIONS)
                                                .executes(ctx -> configColor(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "color"))))
                                ).then(Commands.literal("colormode")
                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                .suggests(COLORMODE_SUGGESTIONS)
                                                .executes(ctx -> configColorMode(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "mode"))))
                                ).then(Commands.literal("name")
                                        .then(Commands.argument("newname", StringArgumentType.word())
                                                .executes(ctx -> configName(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "newname"))))
                                )
                        )
                        .then(Commands.literal("delete")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .suggests(TEAM_SUGGESTIONS)
                                        .executes(ctx -> deleteTeam(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"))))
                        )
        );
    }


    // -----------------------------------------------------------
    //  /teammanager create <name>
    // -----------------------------------------------------------
    private static int createTeam(CommandSourceStack source, String name) {
        // The name check runs before addPlayerTeam so that an existing name is reported as a
        // failure instead of reaching the scoreboard. Returning 0 marks the command as failed, and
        // 1 marks success.
        ServerScoreboard scoreboard = source.getServer().getScoreboard();

        // If team already exists → error
        if (scoreboard.getPlayerTeam(name) != null) {
            source.sendFailure(Component.literal("Team [" + name + "] already exists"));
            return 0;
        }

        // Create team
        PlayerTeam team = scoreboard.addPlayerTeam(name);
        // Prefix with Team name in brackets
        team.setPlayerPrefix(Component.literal("[" + name + "] "));

        // The sender joins under its text name, which is the same key the `requires` predicates
        // look up. After the refresh, create is hidden from them and leave, invite and config are
        // shown.
        scoreboard.addPlayerToTeam(source.getTextName(), team);
        refreshCommands(source);

        // The flag true also broadcasts the message to operators, which is not done for purely
        // personal actions such as leave.
        source.sendSuccess(() -> Component.literal("Created team [" + name + "] and joined it"), true);
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager leave
    // -----------------------------------------------------------
    private static int leaveTeam(CommandSourceStack source) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        String playerName = source.getTextName();
        PlayerTeam currentTeam = scoreboard.getPlayersTeam(playerName);

        if (currentTeam == null) {
            source.sendFailure(Component.literal("You are not in a team"));
            return 0;
        }
        String teamName = currentTeam.getName();

        // Only the membership is removed. The team itself stays on the scoreboard even when it
        // becomes empty, so it still shows in list and its name remains taken.
        scoreboard.removePlayerFromTeam(playerName, currentTeam);
        // The command tree is resent so that the client sees create again and no longer sees
        // leave, invite and config.
        refreshCommands(source);

        source.sendSuccess(
                () -> Component.literal("You left team [" + teamName + "]"),
                false
        );
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager list
    // -----------------------------------------------------------
    private static int listTeams(CommandSourceStack source) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        Collection<PlayerTeam> teams = scoreboard.getPlayerTeams();

        if (teams.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No teams exist"), false);
            // An empty scoreboard still counts as success, so the result is 1 both when no team
            // exists and when exactly one team exists.
            return 1;
        }

        String list = teams.stream()
                .map(PlayerTeam::getName)
                .collect(Collectors.joining(", "));

        source.sendSuccess(
                () -> Component.literal("Teams: " + list),
                false
        );
        // The result is the number of teams: with teams a, b and c the message reads "Teams: a, b,
        // c" and the command returns 3.
        return teams.size();
    }

    // -----------------------------------------------------------
    //  /teammanager list <team>
    // -----------------------------------------------------------
    private static int listTeamMembers(CommandSourceStack source, String teamName) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);

        if (team == null) {
            source.sendFailure(Component.literal("Team [" + teamName + "] does not exist"));
            return 0;
        }

        Collection<String> members = team.getPlayers();

        if (members.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Team [" + teamName + "] has no members"), false);
            // An existing but empty team, for example one whose last member left, returns 1 rather
            // than 0.
            return 1;
        }

        String list = String.join(", ", members);
        source.sendSuccess(
                () -> Component.literal("Team [" + teamName + "] members: " + list),
                false
        );
        // Returns the member count: two members give "members: x, y" and a result of 2.
        return members.size();
    }

    // -----------------------------------------------------------
    //  /teammanager invite <player>
    // -----------------------------------------------------------
    private static int invitePlayer(CommandSourceStack source, ServerPlayer target) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(source.getTextName());

        if (team == null) {
            source.sendFailure(Component.literal("You are not in a team"));
            return 0;
        }
        // The game profile name is used because it is the same value getTextName returns for a
        // player source, which keeps the self-check and the map keys consistent.
        String targetName = target.getGameProfile().getName();

        // Cannot invite yourself
        if (targetName.equals(source.getTextName())) {
            source.sendFailure(Component.literal("You cannot invite yourself"));
            return 0;
        }
        // Target must not be in a team already
        if (scoreboard.getPlayersTeam(targetName) != null) {
            source.sendFailure(Component.literal("Player [" + targetName + "] is already in a team"));
            return 0;
        }

        // Remember the invite, then send a clickable invite message:
        pendingInvites.put(targetName, team.getName());
        // Both maps are keyed by the target's name. If team A invites a player and then team B
        // does, accepting joins B and only B's inviter is notified.
        pendingInviteFrom.put(targetName, source.getTextName());

        // The clickable parts run the accept and decline commands as the clicking player, so the
        // invite is answered through the same paths as typing the commands.
        MutableComponent msg = Component.literal("You got an Invite to [" + team.getName() + "]\n")
                .append(
                        Component.literal("[Accept]")
                                .withStyle(s -> s.withColor(ChatFormatting.GREEN)
                                        .withClickEvent(new ClickEvent(
                                                ClickEvent.Action.RUN_COMMAND,
                                                "/teammanager accept"
                                        ))
                                )
                )
                .append(Component.literal(" | "))
                .append(
                        Component.literal("[Decline]")
                                .withStyle(s -> s.withColor(ChatFormatting.RED)
                                        .withClickEvent(new ClickEvent(
                                                ClickEvent.Action.RUN_COMMAND,
                                                "/teammanager decline"
                                        ))
                                )
                );

        target.sendSystemMessage(msg);
        source.getServer().getCommands().sendCommands(target);
        source.sendSuccess(() -> Component.literal("Invite sent to " + targetName), false);
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager accept
    // -----------------------------------------------------------
    private static int acceptInvite(CommandSourceStack source) {
        String playerName = source.getTextName();
        // The invite is removed before the checks below, so it is used up even if the team no
        // longer exists or the player has already joined another team, and a retry then reports no
        // pending invite.
        String teamName = pendingInvites.remove(playerName);

        if (teamName == null) {
            source.sendFailure(Component.literal("You have no pending team invite"));
            return 0;
        }

        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);

        if (team == null) {
            source.sendFailure(Component.literal("That team no longer exists"));
            return 0;
        }

        // As with invite, a player who is already in a team cannot join another one.
        if (scoreboard.getPlayersTeam(playerName) != null) {
            source.sendFailure(Component.literal("You are already in a team"));
            return 0;
        }

        // The player is added only after all checks pass. The refresh then hides create and shows
        // the member-only subcommands.
        scoreboard.addPlayerToTeam(playerName, team);
        refreshCommands(source);
        // The inviter is looked up among online players by name, and is not messaged if they have
        // logged off.
        String inviterName = pendingInviteFrom.remove(playerName);
        if (inviterName != null) {
            ServerPlayer inviter = source.getServer()
                    .getPlayerList()
                    .getPlayerByName(inviterName);
            if (inviter != null) {
                inviter.sendSystemMessage(
                        Component.literal(playerName + " accepted your invite to [" + teamName + "]")
                                .withStyle(ChatFormatting.GREEN)
                );
            }
        }

        source.sendSuccess(
                () -> Component.literal("You joined team [" + teamName + "]"),
                false
        );
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager decline
    // -----------------------------------------------------------
    private static int declineInvite(CommandSourceStack source) {
        String playerName = source.getTextName();
        // As with accept, the invite is removed first, so declining twice gives the "no pending
        // invite" failure the second time.
        String teamName = pendingInvites.remove(playerName);

        if (teamName == null) {
            source.sendFailure(Component.literal("You have no pending team invite"));
            return 0;
        }

        String inviterName = pendingInviteFrom.remove(playerName);
        if (inviterName != null) {
            ServerPlayer inviter = source.getServer()
                    .getPlayerList()
                    .getPlayerByName(inviterName);
            if (inviter != null) {
                inviter.sendSystemMessage(
                        Component.literal(playerName + " declined your invite to [" + teamName + "]")
                                .withStyle(ChatFormatting.RED)
                );
            }
        }
        // Declining does not change membership, but the tree is resent here just as on accept.
        refreshCommands(source);

        source.sendSuccess(() -> Component.literal("Invite declined."), false);
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager config color <color>
    // -----------------------------------------------------------
    private static int configColor(CommandSourceStack source, String colorName) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(source.getTextName());

        if (team == null) {
            source.sendFailure(Component.literal("You are not in a team"));
            return 0;
        }
        // Lowercasing lets input such as "RED" match. The isColor check rejects formatting codes
        // such as bold that getByName would also return.
        ChatFormatting color = ChatFormatting.getByName(colorName.toLowerCase());
        if (color == null || !color.isColor()) {
            source.sendFailure(Component.literal("Unknown color '" + colorName + "'"));
            return 0;
        }
        // The colour is applied using the team's current mode, then stored so that later mode
        // changes and renames reuse it.
        String mode = teamColorModes.getOrDefault(team.getName(), "prefix_only");
        applyColor(team, color, mode);
        teamColors.put(team.getName(), color);

        source.sendSuccess(() -> Component.literal("Team color set to " + colorName + "."), true);
        return 1;
    }

    // -----------------------------------------------------------
    //  /teammanager config colormode <mode>
    // -----------------------------------------------------------
    private static int configColorMode(CommandSourceStack source, String mode) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(source.getTextName());

        if (team == null) {
            source.sendFailure(Component.literal("You are not in a team"));
            return 0;
        }
        // Matching is exact and case-sensitive, so "Both" is rejected even though "both" is
        // accepted.
        if (!mode.equals("prefix_only") && !mode.equals("name_only") && !mode.equals("both")) {
            source.sendFailure(Component.literal("Invalid mode."));
            return 0;
        }
        teamColorModes.put(team.getName(), mode);

        // A team that never had a colour set gets WHITE, so switching a new team to name_only
        // turns its member names white.
        ChatFormatting color = teamColors.getOrDefault(team.getName(), ChatFormatting.WHITE);
        applyColor(team, color, mode);

        source.sendSuccess(() -> Component.literal("Color mode set to '" + mode + "'."), true);
        return 1;
    }

    // Applies the color to the prefix, the player names or both, depending on the mode
    private static void applyColor(PlayerTeam team, ChatFormatting color, String mode) {
        // With RED: prefix_only resets the name colour and shows a red prefix; name_only shows red
        // names with a white prefix; any other mode, including "both", makes both red. Each branch
        // rebuilds the prefix from the current team name, which configName relies on after
        // renaming.
        switch (mode) {
            case "prefix_only" -> {
                team.setColor(ChatFormatting.RESET);
                team.setPlayerPrefix(Component.literal("[" + team.getName() + "] ").withStyle(color));
            }
            case "name_only" -> {
                team.setColor(color);
                team.setPlayerPrefix(Component.literal("[" + team.getName() + "] ").withStyle(ChatFormatting.WHITE));
            }
            default -> {
                team.setColor(color);
                team.setPlayerPrefix(Component.literal("[" + team.getName() + "] ").withStyle(color));
            }
        }
    }
    // -----------------------------------------------------------
    //  /teammanager config name <newname>
    // -----------------------------------------------------------
    private static int configName(CommandSourceStack source, String newName) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(source.getTextName());

        if (team == null) {
            source.sendFailure(Component.literal("You are not in a team"));
            return 0;
        }
        // This also rejects renaming to the team's current name, since that team exists.
        if (scoreboard.getPlayerTeam(newName) != null) {
            source.sendFailure(Component.literal("A team named [" + newName + "] already exists"));
            return 0;
        }

        String oldName = team.getName();
        ChatFormatting color = teamColors.getOrDefault(oldName, ChatFormatting.WHITE);
        String mode = teamColorModes.getOrDefault(oldName, "prefix_only");
        // The member names are copied into a new set before the team is removed, so they are still
        // available for re-adding after removal.
        HashSet<String> members = new HashSet<>(team.getPlayers());
        // The rename is done by removing the team and creating a new one under the new name. Only
        // the colour, mode, prefix and members are carried over to the new team.
        scoreboard.removePlayerTeam(team);

        PlayerTeam newTeam = scoreboard.addPlayerTeam(newName);

        // The colour settings move from the old key to the new one, so a later team created under
        // the old name starts without them.
        teamColorModes.put(newName, mode);
        teamColorModes.remove(oldName);
        teamColors.put(newName, color);
        teamColors.remove(oldName);

        // The colour is applied before members are re-added, and it also rebuilds the prefix to
        // show the new name.
        applyColor(newTeam, color, mode);

        // Every member is still in a team afterwards, so the team-dependent subcommands do not
        // change and no command trees are resent here.
        members.forEach(member -> scoreboard.addPlayerToTeam(member, newTeam));

        source.sendSuccess(
                () -> Component.literal("Team renamed from [" + oldName + "] to [" + newName + "]"),
                true
        );
        return 1;
    }

    // Resends the command tree so the team-dependent subcommands update for the player
    private static void refreshCommands(CommandSourceStack source) {
        // Only player sources receive a command tree. For other sources, such as the console, this
        // does nothing.
        if (source.getEntity() instanceof ServerPlayer player) {
            source.getServer().getCommands().sendCommands(player);
        }
    }

    // -----------------------------------------------------------
    //  /teammanager delete <team>
    // -----------------------------------------------------------
    private static int deleteTeam(CommandSourceStack source, String name) {
        ServerScoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(name);

        if (team == null) {
            source.sendFailure(Component.literal("Team [" + name + "] does not exist"));
            return 0;
        }

        // The member names are copied before removal so that their command trees can be refreshed
        // once they are no longer in a team.
        HashSet<String> members = new HashSet<>(team.getPlayers());
        scoreboard.removePlayerTeam(team);
        // A later team with the same name must not inherit this team's colour or mode.
        teamColorModes.remove(name);
        teamColors.remove(name);
        // The former members are no longer in a team, so their command trees are resent as on leave.
        members.forEach(member -> {
            // Only members who are currently online are refreshed. Offline members get a fresh
            // command tree when they next join.
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(member);
            if (player != null) {
                source.getServer().getCommands().sendCommands(player);
            }
        });
        source.sendSuccess(() -> Component.literal("Team [" + name + "] deleted"), true);
        return 1;
    }
}
