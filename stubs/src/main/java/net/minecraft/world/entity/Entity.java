// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Entities here have no terrain: moving snaps to the last set height, and a tick only saves the
 * previous position, counts ticks and runs down invulnerability and fire, far less than
 * Minecraft's entity tick.
 */
public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z, groundY;
    public double xo, yo, zo;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean removed, onGround = true, sprinting, shiftDown, noGravity;
    private Component customName;
    private int fireTicks, frozenTicks;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    public final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = new RandomSource();
    /** noPhysics, hasImpulse, hurtMarked, fallDistance as the mod names them. */
    public boolean f_19794_, f_19812_, f_19864_;
    public float f_19789_;
    /** Ticks lived; both names are kept equal by tick(). */
    public int f_19797_, tickCount;
    /** Invulnerability ticks after a hit; both names exist, the lower one counts (see invul()). */
    public int f_19802_, invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    // --- identity & level ---
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public int getId() { return m_19879_(); }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID u) { uuid = u; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level l) { level = l; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public DamageSources damageSources() { return m_269291_(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // --- position, motion, rotation ---
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    /** Sets the position; the height set becomes the ground the entity falls back to (no terrain collision here). */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; groundY = y; }
    /** Moves by the offset, landing on the ground height. */
    protected void move(double dx, double dy, double dz) {
        // Minecraft's move collides with blocks. Here reaching or passing below the last set
        // height lands on it, e.g. y 60 with ground 64 ends at 64, unless gravity is off.
        x += dx; y += dy; z += dz;
        if (y <= groundY && !noGravity) { y = groundY; onGround = true; } else onGround = false;
    }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) { xo = x; yo = y; zo = z; m_6034_(x, y, z); m_146922_(yaw); setXRot(pitch); }
    public void moveTo(double x, double y, double z, float yaw, float pitch) { m_7678_(x, y, z, yaw, pitch); }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_5997_(double x, double y, double z) { m_20256_(motion.m_82520_(x, y, z)); f_19812_ = true; }
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return xRot; }
    public void m_146922_(float r) { yRot = r; }
    /**
     * Clamps here, e.g. 120 becomes 90, while Minecraft's setter keeps the value and clamps only
     * when moving to a position.
     */
    public void setXRot(float r) { xRot = Math.max(-90, Math.min(90, r)); }
    /** Unit vector of where the entity looks (yaw 0 faces +Z, pitch positive looks down). */
    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public Vec3 getLookAngle() { return m_20154_(); }
    public float getBbWidth() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public float m_20192_() { return m_20206_() * 0.85f; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public AABB m_20191_() { double w = getBbWidth() / 2; return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w); }
    public AABB m_6921_() { return m_20191_(); }
    public double m_20280_(Entity e) { return m_20182_().m_82557_(e.m_20182_()); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }

    // --- state flags ---
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public boolean m_6084_() { return !removed; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public boolean m_6144_() { return shiftDown; }
    public void setShiftKeyDown(boolean b) { shiftDown = b; }
    public boolean m_5833_() { return false; }
    /**
     * True while not removed, where Minecraft's base entity is never pickable.
     */
    public boolean m_6087_() { return !removed; }
    /**
     * Always true, where Minecraft's base entity is not pushable.
     */
    public boolean m_6094_() { return true; }
    /** Overridden by the mod; no host behaviour depends on it. */
    public boolean m_142391_() { return true; }
    /**
     * Always false: teams are not checked as in Minecraft.
     */
    public boolean m_7307_(Entity other) { return false; }
    public int m_20094_() { return fireTicks; }
    public void m_7311_(int t) { fireTicks = t; }
    /**
     * Keeps the longer burn, e.g. 3 seconds with 40 ticks left gives 60. Minecraft also shortens
     * it for fire protection.
     */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public void m_20095_() { fireTicks = 0; }
    public int m_146891_() { return frozenTicks; }
    public void m_146917_(int t) { frozenTicks = t; }
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public void m_6593_(Component c) { customName = c; }
    public boolean m_8077_() { return customName != null; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean b) { } // name tag shown: drawing only
    public Component m_7755_() { return customName != null ? customName : Component.m_237115_(type.getDescriptionId()); }
    /** A player starts seeing this entity (comes within the level's view range; run by ServerLevel). */
    public void m_6452_(ServerPlayer p) { }
    /** A player stops seeing it (moves away, leaves, or the entity is gone). */
    public void m_6457_(ServerPlayer p) { }
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    /** Takes the lower of the two invulnerability fields the mod may have written. */
    protected int invul() { int v = Math.min(f_19802_, invulnerableTime); f_19802_ = invulnerableTime = v; return v; }
    protected void setInvul(int v) { f_19802_ = invulnerableTime = v; }

    // --- damage (Living overrides) ---
    public boolean m_6469_(DamageSource src, float amount) { return false; }
    public boolean hurt(DamageSource src, float amount) { return m_6469_(src, amount); }

    // --- ticking ---
    public void m_8119_() { baseTick(); }
    public void tick() { m_8119_(); }
    protected void baseTick() {
        xo = x; yo = y; zo = z;
        tickCount = ++f_19797_;
        if (invul() > 0) setInvul(f_19802_ - 1);
        // Fire only counts down, while Minecraft also hurts a burning entity that is not
        // fire-immune.
        if (fireTicks > 0) fireTicks--;
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(e);
        return e;
    }

    // --- save / load ---
    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Unlike Minecraft, this writes no Fire, Air, OnGround or FallDistance.
     */
    public CompoundTag saveWithoutId(CompoundTag t) {
        t.m_128365_("Pos", ListTag.ofDoubles(x, y, z));
        t.m_128365_("Motion", ListTag.ofDoubles(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        // Stored as doubles, where Minecraft stores rotation as floats.
        t.m_128365_("Rotation", ListTag.ofDoubles(yRot, xRot));
        t.m_128362_("UUID", uuid);
        // Minecraft's saveWithoutId leaves the type id to its caller.
        t.m_128359_("id", type.id());
        // Saved as a plain string, where Minecraft saves the name as JSON text.
        if (customName != null) t.m_128359_("CustomName", customName.getString());
        if (persistentData != null) t.m_128365_("ForgeData", persistentData.m_6426_());
        if (!tags.isEmpty()) { ListTag l = new ListTag(); for (String s : tags) l.add(net.minecraft.nbt.StringTag.m_129297_(s)); t.m_128365_("Tags", l); }
        m_7380_(t);
        return t;
    }

    public void load(CompoundTag t) {
        ListTag pos = t.m_128437_("Pos", 6), mo = t.m_128437_("Motion", 6), rot = t.m_128437_("Rotation", 6);
        if (pos.size() == 3) m_6034_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (mo.size() == 3) motion = new Vec3(mo.getDouble(0), mo.getDouble(1), mo.getDouble(2));
        if (rot.size() == 2) { yRot = (float) rot.getDouble(0); xRot = (float) rot.getDouble(1); }
        if (t.m_128403_("UUID")) uuid = t.m_128342_("UUID");
        if (t.m_128441_("CustomName")) customName = Component.m_237113_(t.m_128461_("CustomName"));
        if (t.m_128441_("ForgeData")) persistentData = t.getCompound("ForgeData").m_6426_();
        tags.clear(); ListTag tl = t.m_128437_("Tags", 8); for (int i = 0; i < tl.size(); i++) tags.add(tl.m_128778_(i));
        m_7378_(t);
    }

    @Override public String toString() { return getClass().getSimpleName() + "#" + id; }
}
