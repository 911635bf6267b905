package de.alsafen.teammanager.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** TeamCommands keeps its maps across servers, so each test has team and player names of its own. */
class TeamCommandsTest {
    /**
     * JUnit makes a new instance for each test by default, so this map starts empty every time.
     */
    private final Map<String, List<Component>> received = new HashMap<>();
    private MinecraftServer server;

    @BeforeEach
    void start() {
        server = Main.start();
        // A name gets a list only with its first message, so said and last fail for a name that
        // has received none.
        server.output = (name, message) -> received.computeIfAbsent(name, n -> new ArrayList<>()).add(message);
    }

    /**
     * Runs as the console for "console", else as that player; the int is the command's value, and
     * a line that does not parse or that the source may not use throws.
     */
    private int run(String name, String subcommand) throws CommandSyntaxException {
        return server.getCommands().getDispatcher().execute("teammanager " + subcommand, Main.source(server, name));
    }

    /**
     * A trailing space, as in "config color ", makes the last word empty and so asks for every
     * candidate.
     */
    private List<String> complete(String name, String partial) {
        return server.getCommands().getDispatcher().getCompletionSuggestions("teammanager " + partial, Main.source(server, name));
    }

    private List<String> said(String name) {
        return received.get(name).stream().map(Component::getString).toList();
    }

    private String last(String name) {
        return said(name).get(said(name).size() - 1);
    }

    private PlayerTeam teamOf(String player) {
        return server.getScoreboard().getPlayersTeam(player);
    }

    /** The colour of the team's prefix and the team's colour. */
    private String colours(String player) {
        // For example "RED RESET" after config color red in the default mode, the same as with
        // prefix_only.
        return teamOf(player).getPlayerPrefix().getStyle().color() + " " + teamOf(player).getColor();
    }

    private void joinThroughInvite(String inviter, String invited) throws CommandSyntaxException {
        // The player must be online first, since invite looks its target up among online players;
        // accept must come after the invite, or no invite is pending.
        Main.source(server, invited);
        run(inviter, "invite " + invited);
        run(invited, "accept");
    }

    @Test
    void createPutsTheCreatorInANewTeam() throws Exception {
        assertEquals(1, run("CrAnn", "create cr"));
        assertEquals("[cr] ", teamOf("CrAnn").getPlayerPrefix().getString());
        assertEquals("Created team [cr] and joined it", last("CrAnn"));
        // A taken name gives 0 and a reply, not an exception, and leaves the second player without
        // a team.
        assertEquals(0, run("CrBen", "create cr"));
        assertEquals("Team [cr] already exists", last("CrBen"));
        assertNull(teamOf("CrBen"));
    }

    @Test
    void leaveKeepsTheEmptyTeam() throws Exception {
        run("LvAnn", "create lv");
        assertEquals(1, run("LvAnn", "leave"));
        assertNull(teamOf("LvAnn"));
        assertTrue(server.getScoreboard().getPlayerTeam("lv").getPlayers().isEmpty());
        assertEquals("You left team [lv]", last("LvAnn"));
    }

    @Test
    void listCountsTheTeams() throws Exception {
        // No team still gives 1, while two teams give 2, so the value is the team count only when
        // some exist.
        assertEquals(1, run("console", "list"));
        assertEquals("No teams exist", last("console"));
        run("LsAnn", "create ls1");
        run("LsBen", "create ls2");
        assertEquals(2, run("console", "list"));
        assertEquals("Teams: ls1, ls2", last("console"));
    }

    @Test
    void listOfATeamCountsItsMembers() throws Exception {
        run("LmAnn", "create lm");
        joinThroughInvite("LmAnn", "LmBen");
        // A named team gives its member count; an empty team gives 1 and an unknown one 0.
        assertEquals(2, run("console", "list lm"));
        assertEquals("Team [lm] members: LmAnn, LmBen", last("console"));
        run("LmAnn", "leave");
        run("LmBen", "leave");
        assertEquals(1, run("console", "list lm"));
        assertEquals("Team [lm] has no members", last("console"));
        assertEquals(0, run("console", "list nolm"));
        assertEquals("Team [nolm] does not exist", last("console"));
    }

    @Test
    void inviteSendsButtonsThatRunAcceptAndDecline() throws Exception {
        Main.source(server, "InBen");
        run("InAnn", "create in1");
        run("InCid", "create in2");
        assertEquals(1, run("InAnn", "invite InBen"));
        // Sibling 0 is the accept button and sibling 2 the decline one, with sibling 1 between
        // them.
        Component invite = received.get("InBen").get(0);
        assertEquals("You got an Invite to [in1]\n[Accept] | [Decline]", invite.getString());
        assertEquals("/teammanager accept", invite.getSiblings().get(0).getStyle().clickEvent().value());
        assertEquals("/teammanager decline", invite.getSiblings().get(2).getStyle().clickEvent().value());
        assertEquals("Invite sent to InBen", last("InAnn"));
        // Inviting yourself or a player already in a team gives 0; an offline name throws from the
        // argument lookup instead.
        assertEquals(0, run("InAnn", "invite InAnn"));
        assertEquals("You cannot invite yourself", last("InAnn"));
        assertEquals(0, run("InAnn", "invite InCid"));
        assertEquals("Player [InCid] is already in a team", last("InAnn"));
        assertEquals("No player was found",
                assertThrows(CommandSyntaxException.class, () -> run("InAnn", "invite InDan")).getMessage());
    }

    @Test
    void acceptJoinsTheTeamWhileItExists() throws Exception {
        run("AcAnn", "create ac");
        joinThroughInvite("AcAnn", "AcBen");
        assertEquals("ac", teamOf("AcBen").getName());
        assertEquals("You joined team [ac]", last("AcBen"));
        assertEquals("AcBen accepted your invite to [ac]", last("AcAnn"));

        Main.source(server, "AcCid");
        run("AcAnn", "invite AcCid");
        // Deleting the team while the invite is pending makes the first accept give 0 and use up
        // the invite, so the second finds none.
        run("console", "delete ac");
        assertEquals(0, run("AcCid", "accept"));
        assertEquals("That team no longer exists", last("AcCid"));
        assertEquals(0, run("AcCid", "accept"));
        assertEquals("You have no pending team invite", last("AcCid"));
    }

    @Test
    void declineDropsTheInvite() throws Exception {
        Main.source(server, "DeBen");
        run("DeAnn", "create de");
        run("DeAnn", "invite DeBen");
        // Declining gives 1, tells the inviter and removes the invite, so a second decline gives
        // 0.
        assertEquals(1, run("DeBen", "decline"));
        assertEquals("DeBen declined your invite to [de]", last("DeAnn"));
        assertEquals("Invite declined.", last("DeBen"));
        assertEquals(0, run("DeBen", "decline"));
        assertEquals("You have no pending team invite", last("DeBen"));
    }

    @Test
    void configColorTakesOnlyColours() throws Exception {
        run("CoAnn", "create co");
        // Colour names ignore case; "pink" is not a format and "bold" is not a colour, so both
        // give 0.
        assertEquals(1, run("CoAnn", "config color Red"));
        assertEquals("RED RESET", colours("CoAnn"));
        for (String notAColour : List.of("pink", "bold")) {
            assertEquals(0, run("CoAnn", "config color " + notAColour));
            assertEquals("Unknown color '" + notAColour + "'", last("CoAnn"));
        }
    }

    @Test
    void configColorModePutsTheColourWhereItSays() throws Exception {
        run("CmAnn", "create cm");
        // Trace: name_only with no colour gives WHITE WHITE; blue then colours only the team,
        // WHITE BLUE; both adds the prefix, BLUE BLUE; prefix_only resets the team colour, BLUE
        // RESET.
        run("CmAnn", "config colormode name_only");
        assertEquals("WHITE WHITE", colours("CmAnn"));
        run("CmAnn", "config color blue");
        assertEquals("WHITE BLUE", colours("CmAnn"));
        run("CmAnn", "config colormode both");
        assertEquals("BLUE BLUE", colours("CmAnn"));
        assertEquals(1, run("CmAnn", "config colormode prefix_only"));
        assertEquals("BLUE RESET", colours("CmAnn"));
        // Unlike colours, modes are matched with their case, so "Both" gives 0.
        assertEquals(0, run("CmAnn", "config colormode Both"));
        assertEquals("Invalid mode.", last("CmAnn"));
    }

    @Test
    void configNameKeepsMembersColourAndMode() throws Exception {
        run("RnAnn", "create rn1");
        run("RnAnn", "config colormode both");
        run("RnAnn", "config color gold");
        run("RnCid", "create rn3");
        // Another team's name and the team's own current name are both refused.
        for (String taken : List.of("rn3", "rn1")) {
            assertEquals(0, run("RnAnn", "config name " + taken));
            assertEquals("A team named [" + taken + "] already exists", last("RnAnn"));
        }
        // rn1 is gone, and the member, prefix, colour and mode move to rn2; name_only afterwards
        // still takes effect.
        assertEquals(1, run("RnAnn", "config name rn2"));
        assertNull(server.getScoreboard().getPlayerTeam("rn1"));
        assertEquals("rn2", teamOf("RnAnn").getName());
        assertEquals("[rn2] ", teamOf("RnAnn").getPlayerPrefix().getString());
        assertEquals("GOLD GOLD", colours("RnAnn"));
        run("RnAnn", "config colormode name_only");
        assertEquals("WHITE GOLD", colours("RnAnn"));
    }

    @Test
    void onlyOperatorsDeleteTeams() throws Exception {
        run("DlAnn", "create dl");
        // DlAnn may not use delete, so the dispatcher throws rather than giving 0; the console
        // may.
        assertThrows(CommandSyntaxException.class, () -> run("DlAnn", "delete dl"));
        assertEquals(1, run("console", "delete dl"));
        assertNull(server.getScoreboard().getPlayerTeam("dl"));
        assertNull(teamOf("DlAnn"));
        assertEquals(0, run("console", "delete dl"));
        assertEquals(List.of("Team [dl] deleted", "Team [dl] does not exist"), said("console"));
    }

    @Test
    void completionsOfferTeamsColoursAndModes() throws Exception {
        run("CpAnn", "create cpa");
        run("CpBen", "create cpb");
        assertEquals(List.of("cpa", "cpb"), complete("CpAnn", "list cp"));
        // Case is ignored, so "CPB" finds cpb; only the sixteen colours, not formats such as bold,
        // are offered.
        assertEquals(List.of("cpb"), complete("console", "delete CPB"));
        List<String> colours = complete("CpAnn", "config color ");
        assertEquals(16, colours.size());
        assertFalse(colours.contains("bold"));
        assertEquals(List.of("both", "prefix_only", "name_only"), complete("CpAnn", "config colormode "));
    }

    @Test
    void subcommandsFollowTheTeamAndAreResent() throws Exception {
        run("VsAnn", "create vs");
        // Requirements hide create from a team member, and leave, invite and config from a player
        // outside any team, so these calls throw.
        assertThrows(CommandSyntaxException.class, () -> run("VsAnn", "create vs2"));
        for (String insideOnly : List.of("leave", "invite VsAnn", "config color red")) {
            assertThrows(CommandSyntaxException.class, () -> run("VsBen", insideOnly));
        }
        joinThroughInvite("VsAnn", "VsBen");
        run("VsBen", "leave");
        String inside = "commands: leave, list, invite, accept, decline, config";
        String outside = "commands: create, list, accept, decline";
        assertEquals(inside, said("VsAnn").get(0));
        // Each resend lists what is usable at that moment: VsBen's lists go outside, inside after
        // accepting, and outside again after leaving.
        assertEquals(List.of(outside, inside, outside),
                said("VsBen").stream().filter(message -> message.startsWith("commands")).toList());
    }
}
