// Stand-in for the Minecraft dedicated server: starts the mod as NeoForge would, then reads lines
// "NAME TEXT" from standard input, as typed by a player or by the console (NAME "console"), and
// prints every message that reaches them as "NAME <- text", colours as ANSI escape codes.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.alsafen.teammanager.TeamManager;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Main {
    /** Builds the server, constructs the mod and lets it register its commands. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer();
        new TeamManager();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /** The console for NAME "console"; else the player of that name, who joins if he is not online. */
    public static CommandSourceStack source(MinecraftServer server, String name) {
        if (name.equals("console")) {
            return server.createCommandSourceStack();
        }
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            player = new ServerPlayer(server, new GameProfile(name));
            server.getPlayerList().placeNewPlayer(player);
        }
        return player.createCommandSourceStack();
    }

    public static void main(String[] args) throws IOException {
        // Maven's console strips escape codes from System.out, so the lines go straight to standard output.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        MinecraftServer server = start();
        server.output = (name, message) -> System.out.println(name + " <- " + ansi(message, ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.split(" ", 2);
            if (parts.length < 2) {
                continue;
            }
            String name = parts[0];
            String text = parts[1];
            CommandSourceStack source = source(server, name);
            if (text.endsWith("\t")) {
                String typed = text.substring(0, text.length() - 1).replaceFirst("^/", "");
                System.out.println(name + " <- suggestions: "
                        + String.join(", ", server.getCommands().getDispatcher().getCompletionSuggestions(typed, source)));
            } else if (text.startsWith("/")) {
                try {
                    server.getCommands().getDispatcher().execute(text.substring(1), source);
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            } else {
                chat(server, source.getTextName(), text);
            }
        }
    }

    /** Shows the text to every player as "<DISPLAYNAME> text": the team's prefix, then the name in the team's colour. */
    private static void chat(MinecraftServer server, String name, String text) {
        MutableComponent displayName = Component.literal(name);
        PlayerTeam team = server.getScoreboard().getPlayersTeam(name);
        if (team != null) {
            displayName = Component.literal("").append(team.getPlayerPrefix()).append(displayName.withStyle(team.getColor()));
        }
        Component line = Component.literal("<").append(displayName).append(Component.literal("> " + text));
        server.getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(line));
    }

    /** The text on one line; a part with a click event is followed by its command in braces. */
    private static String ansi(Component component, String outerStyle) {
        ChatFormatting color = component.getStyle().color();
        String style = color == null ? outerStyle : "\033[" + color.ansi + "m";
        String contents = component.getContents().replace("\n", "\\n");
        String text = style.isEmpty() || contents.isEmpty() ? contents : style + contents + "\033[0m";
        ClickEvent click = component.getStyle().clickEvent();
        if (click != null) {
            text += "{" + click.value() + "}";
        }
        for (Component sibling : component.getSiblings()) {
            text += ansi(sibling, style);
        }
        return text;
    }
}
