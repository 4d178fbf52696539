// Stand-in for Minecraft's ServerBossEvent: only the members this mod calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.Host;

/** A boss bar and the players who see it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }
    /**
     * Logs instead of sending the player a packet.
     */
    public void m_6543_(ServerPlayer p) { if (players.remove(p)) Host.OUT.accept("[boss bar] hidden: " + name.getString()); }
    public void m_6539_(ServerPlayer p) { if (players.add(p)) Host.OUT.accept("[boss bar] shown: " + name.getString()); }
    public Set<ServerPlayer> getPlayers() { return players; }
}
