// Stand-in for Minecraft's ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A server player's connection; one JVM plays both sides, so a teleport just moves the player. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { player.m_7678_(x, y, z, yaw, pitch); }
}
