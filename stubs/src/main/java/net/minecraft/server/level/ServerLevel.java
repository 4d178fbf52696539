// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }
    @Override public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, new AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true); }
    /** Host: players within this many blocks see an entity; its seen-by hooks run as they come and go. */
    private static final double VIEW = 64;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    /**
     * Every entity is seen within a fixed 64 blocks, unlike Minecraft, where the tracking range
     * depends on the entity type.
     */
    @Override public void tickEntities() {
        super.tickEntities();
        List<ServerPlayer> players = m_6907_();
        for (Entity e : allEntities()) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            for (ServerPlayer p : players) {
                boolean near = p != e && p.m_20280_(e) < VIEW * VIEW;
                if (near && seen.add(p)) e.m_6452_(p);
                else if (!near && seen.remove(p)) e.m_6457_(p);
            }
            seen.removeIf(p -> !players.contains(p) && unsee(e, p)); // left this level
        }
        seenBy.entrySet().removeIf(en -> !present(en.getKey()) && en.getValue().stream().allMatch(p -> unsee(en.getKey(), p))); // gone
    }
    private static boolean unsee(Entity e, ServerPlayer p) { e.m_6457_(p); return true; }
    public Entity m_8791_(UUID id) { for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e; return null; }
    /** Particles are drawn by clients only: accepted, returns how many were asked for. */
    public <T extends ParticleOptions> int m_8767_(T o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
}
