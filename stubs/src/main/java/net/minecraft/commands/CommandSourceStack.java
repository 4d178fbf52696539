// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and their permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class CommandSourceStack {
    private final ServerPlayer player; private final int permissionLevel;
    /** player may be null for the server console. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) { this.player = player; this.permissionLevel = permissionLevel; }
    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission
    public ServerPlayer getPlayer() { return player; }
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    /** Shows an error line to this source. */
    public void sendFailure(String text) { Host.OUT.accept("[chat] " + text); }
}
