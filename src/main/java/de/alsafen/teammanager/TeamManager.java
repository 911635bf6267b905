/*
 * Hooks the mod into NeoForge: the constructor listens for RegisterCommandsEvent and hands each
 * event's dispatcher to TeamCommands.register.
 */
package de.alsafen.teammanager;

import de.alsafen.teammanager.commands.TeamCommands;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("teammanager")
public class TeamManager {
    public TeamManager() {
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> TeamCommands.register(event.getDispatcher()));
    }
}
