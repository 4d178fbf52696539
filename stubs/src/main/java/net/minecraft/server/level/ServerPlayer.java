// Stand-in for Minecraft's ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;

    /** Host: a player named so, at the level's origin (not yet added to the level or the player list). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name);
        this.server = server;
        if (uuid != null) setUUID(uuid);
    }
    @Override public MinecraftServer m_20194_() { return server; }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    /** Host: creative (invulnerable, instabuild) or survival. */
    public void setCreative(boolean c) { getAbilities().instabuild = getAbilities().invulnerable = getAbilities().mayfly = c; }
    @Override public boolean m_5833_() { return false; } // no spectator mode here

    /** Moves the player to the position in the level, changing level when it is another one. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) { setLevel(level); level.m_7967_(this); }
        m_7678_(x, y, z, yaw, pitch);
    }
}
