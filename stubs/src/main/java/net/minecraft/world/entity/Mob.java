// Stand-in for Minecraft's Mob: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    /** Goal selector (behaviour) and target selector, as the mod names them. */
    public final GoalSelector f_21345_ = new GoalSelector(), f_21346_ = new GoalSelector();
    /** Experience dropped on death. */
    public int f_21364_;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean aggressive, persistenceRequired;
    private final java.util.EnumMap<EquipmentSlot, Float> dropChances = new java.util.EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { return createLivingAttributes().m_22268_(Attributes.f_22277_, 16); }
    @Override protected AttributeSupplier.Builder defaultAttributes() { return m_21552_(); }
    /** Where the mod adds its goals; called once when the mob is created on the server. */
    protected void m_8099_() { }

    /** Sounds (ambient here; hurt and death in LivingEntity): nothing is played. */
    protected net.minecraft.sounds.SoundEvent m_7515_() { return null; }

    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return m_5448_(); }
    public void m_6710_(LivingEntity t) { target = t; }
    public boolean m_5912_() { return aggressive; }
    public void setAggressive(boolean b) { aggressive = b; }
    public void m_21530_() { persistenceRequired = true; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    /** Killed by a player's hit: each piece it wears or holds drops with its slot's chance (0.085 unless set). */
    @Override protected void m_7472_(net.minecraft.world.damagesource.DamageSource src, int looting, boolean recentlyHit) {
        // Looting is ignored, and even a chance above 1 needs a player hit; Minecraft adds 0.01
        // per looting level and always drops such pieces.
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (recentlyHit && !m_6844_(slot).m_41619_() && f_19796_.m_188501_() < dropChances.getOrDefault(slot, 0.085f)) m_19983_(m_6844_(slot));
    }
    /** Whether the mob may despawn when the nearest player is this far away. */
    public boolean m_6785_(double dist) { return true; }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    /** Line of sight: no solid block on the straight line between the eyes. */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        var hit = m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(m_146892_(), e.m_146892_(), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        return hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }
    /** Host: the nearest living entity of the class within range matching the filter. */
    public <T extends LivingEntity> T nearest(Class<T> cls, double range, Predicate<? super T> filter) {
        T best = null; double bd = range * range;
        for (T e : m_9236_().m_6443_(cls, m_20191_().m_82377_(range, range / 2, range), filter)) {
            double d = m_20280_(e);
            if (e != this && d <= bd) { bd = d; best = e; }
        }
        return best;
    }
    /** Melee hit: the attack damage attribute, with what the mob holds, as mob-attack damage. */
    public boolean doHurtTarget(Entity t) {
        // Minecraft also adds enchantment damage, knockback and fire aspect; this stub deals the
        // bare attribute damage.
        float dmg = (float) getAttributeValue(Attributes.f_22281_);
        return t.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    /** Server side: targets, then goals, then straight-line movement and looking; then motion. */
    @Override public void m_8107_() {
        if (!m_9236_().f_46443_ && m_6084_()) {
            if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) target = null;
            f_21346_.tick();
            f_21345_.tick();
            navigation.tick();
            lookControl.tick();
        }
        super.m_8107_();
    }

    @Override public void m_7380_(CompoundTag t) { super.m_7380_(t); t.m_128379_("PersistenceRequired", persistenceRequired); }
    @Override public void m_7378_(CompoundTag t) { super.m_7378_(t); persistenceRequired = t.m_128471_("PersistenceRequired"); }
}
