// Stand-in for Minecraft's ThrowableItemProjectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.*;

/** A thrown projectile: flies by its motion with a little gravity and reports the first block or entity it hits. */
public abstract class ThrowableItemProjectile extends Entity {
    private UUID ownerId;
    private Entity owner;
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        owner = shooter; ownerId = shooter.m_20148_();
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
    }

    protected abstract Item m_7881_();
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) owner = sl.m_8791_(ownerId);
        return owner;
    }
    protected void m_5790_(EntityHitResult hit) { }
    protected void m_8060_(BlockHitResult hit) { }

    @Override public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_(), v = m_20184_(), to = from.m_82549_(v);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        Entity best = null; double bd = Double.MAX_VALUE;
        // The owner can never be hit here, where Minecraft lets a projectile hit its owner once it
        // has left the owner's box.
        for (Entity e : m_9236_().m_6443_(Entity.class, m_20191_().m_82369_(v).m_82400_(1.0), e -> e != this && e != m_19749_() && e.m_6087_())) {
            var p = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (p.isPresent() && from.m_82557_(p.get()) < bd) { bd = from.m_82557_(p.get()); best = e; }
        }
        if (best != null) m_5790_(new EntityHitResult(best, best.m_20182_()));
        else if (hit instanceof BlockHitResult b && hit.m_6662_() != HitResult.Type.MISS) m_8060_(b);
        if (m_213877_()) return;
        m_6034_(from.f_82479_ + v.f_82479_, from.f_82480_ + v.f_82480_, from.f_82481_ + v.f_82481_);
        // Drag stays 0.99 in water too, where Minecraft slows the projectile to 0.8 per tick.
        if (!m_20068_()) m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, -0.03, 0));
    }
    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag t) { if (ownerId != null) t.m_128362_("Owner", ownerId); }
    @Override protected void m_7378_(CompoundTag t) { if (t.m_128403_("Owner")) ownerId = t.m_128342_("Owner"); }
}
