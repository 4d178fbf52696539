// Stand-in for Minecraft's PlayerList: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    /** Host-internal: a player joins / leaves (or is replaced on respawn). */
    public void add(ServerPlayer p) { players.add(p); }
    public void remove(ServerPlayer p) { players.remove(p); }
}
