// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A level: its entities (by id), the blocks set in it (air elsewhere), game and day time. */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320;
    public final boolean f_46443_, isClientSide;
    public final RandomSource f_46441_ = new RandomSource(), random = f_46441_;
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Object[]> scheduled = new ArrayList<>(); // {BlockPos, Block, Long dueTime}
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.f_46443_ = this.isClientSide = clientSide; }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return null; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }
    /** Night is day-time 13000..22999 of each 24000-tick day. */
    public boolean m_46462_() { long t = Math.floorMod(dayTime, 24000L); return t >= 13000 && t < 23000; }
    public DamageSources m_269111_() { return damageSources; }
    public DamageSources damageSources() { return m_269111_(); }

    // ---- entities ----
    /** Adds the entity (its level must be this one); false if it is removed or already here. */
    public boolean m_7967_(Entity e) {
        if (e.m_213877_() || entities.get(e.m_19879_()) == e) return false;
        entities.put(e.m_19879_(), e);
        return true;
    }
    public boolean addFreshEntity(Entity e) { return m_7967_(e); }
    /** Entities present: not removed and still in this level (one that changed level is dropped at the next tick). */
    protected boolean present(Entity e) { return !e.m_213877_() && e.m_9236_() == this; }
    public List<Entity> allEntities() { List<Entity> l = new ArrayList<>(); for (Entity e : entities.values()) if (present(e)) l.add(e); return l; }
    public Entity m_6815_(int id) { Entity e = entities.get(id); return e != null && present(e) ? e : null; }
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) if (cls.isInstance(e) && e.m_20191_().intersects(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, new AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true); }
    /** Ticks every entity present (entities added meanwhile wait for the next tick), then drops removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) if (present(e)) e.m_8119_();
        entities.values().removeIf(e -> !present(e));
    }

    // ---- blocks ----
    public BlockState m_8055_(BlockPos p) { return blocks.getOrDefault(p, Blocks.f_50016_.m_49966_()); }
    public FluidState m_6425_(BlockPos p) { return new FluidState(m_8055_(p).getBlock().source); }
    /**
     * Always true and flags are ignored; Minecraft returns false outside build height or when
     * nothing changed, and updates neighbours.
     */
    public boolean m_7731_(BlockPos p, BlockState s, int flags) {
        if (s.m_60795_()) blocks.remove(p); else blocks.put(p.immutable(), s);
        return true;
    }
    /** The block's scheduled tick: when due, a block still there turns into what it reverts to. */
    public void m_186460_(BlockPos p, Block b, int delay) { scheduled.add(new Object[]{p.immutable(), b, gameTime + delay}); }
    /** The cell above the highest block set in the column (MIN_Y when the column is empty). */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos p) {
        int top = MIN_Y;
        // The heightmap type is ignored, so any block set in the column counts, light and water
        // included.
        for (BlockPos b : blocks.keySet()) if (b.m_123341_() == p.m_123341_() && b.m_123343_() == p.m_123343_()) top = Math.max(top, b.m_123342_() + 1);
        return new BlockPos(p.m_123341_(), top, p.m_123343_());
    }
    /** Sky is visible when nothing non-air is set above the position. */
    public boolean m_45527_(BlockPos p) { return m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p).m_123342_() <= p.m_123342_(); }
    /** True when the box touches no solid block. */
    public boolean m_45756_(Entity e, AABB b) {
        // Only blocks count here; Minecraft also checks colliding entities and the world border.
        for (int x = (int) Math.floor(b.f_82288_); x < Math.ceil(b.f_82291_); x++)
            for (int y = (int) Math.floor(b.f_82289_); y < Math.ceil(b.f_82292_); y++)
                for (int z = (int) Math.floor(b.f_82290_); z < Math.ceil(b.f_82293_); z++)
                    if (m_8055_(new BlockPos(x, y, z)).m_60815_()) return false;
        return true;
    }
    /** Ray cast from ctx.from to ctx.to, stopping at the first solid block (voxel walk); a miss reports the end point. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.from, d = ctx.to.m_82546_(a);
        int[] c = {(int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)};
        double[] o = {a.x, a.y, a.z}, dir = {d.x, d.y, d.z}, next = new double[3], delta = new double[3];
        int[] step = new int[3];
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] > 0 ? 1 : -1;
            delta[i] = dir[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / dir[i]);
            next[i] = dir[i] == 0 ? Double.MAX_VALUE : ((dir[i] > 0 ? c[i] + 1 - o[i] : o[i] - c[i]) * delta[i]);
        }
        double t = 0;
        while (t <= 1) {
            BlockPos p = new BlockPos(c[0], c[1], c[2]);
            if (m_8055_(p).m_60815_()) {
                Vec3 hit = new AABB(c[0], c[1], c[2], c[0] + 1, c[1] + 1, c[2] + 1).m_82371_(a, ctx.to).orElse(a.m_165921_(ctx.to, t));
                return new BlockHitResult(hit, p, false);
            }
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i]; c[i] += step[i]; next[i] += delta[i];
        }
        return new BlockHitResult(ctx.to, BlockPos.m_274446_(ctx.to), true);
    }

    // ---- sound and particles: accepted, nothing to compute ----
    public void m_5594_(Player p, BlockPos at, SoundEvent s, SoundSource src, float vol, float pitch) {}
    public void playSound(Player p, BlockPos at, SoundEvent s, SoundSource src, float vol, float pitch) { m_5594_(p, at, s, src, vol, pitch); }
    public void m_6263_(Player p, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) {}

    /** One tick of this level's clock and scheduled block ticks (entities are ticked by tickEntities). */
    public void tickTime() {
        gameTime++; dayTime++;
        for (Iterator<Object[]> it = scheduled.iterator(); it.hasNext(); ) {
            Object[] s = it.next();
            if ((Long) s[2] > gameTime) continue;
            it.remove();
            Block b = (Block) s[1];
            if (m_8055_((BlockPos) s[0]).m_60713_(b) && b.revertsTo != null) m_7731_((BlockPos) s[0], b.revertsTo.m_49966_(), 3);
        }
    }
}
