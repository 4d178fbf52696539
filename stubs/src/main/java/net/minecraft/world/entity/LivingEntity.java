// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import standin.Host;

/**
 * Keeps health, effects, equipment and item use in plain fields and sends damage through Forge's
 * attack, hurt and death events; unlike Minecraft, health is not held in synched entity data.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining, useDuration;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private float lastHurt;
    private boolean invulnerable;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTime;
    protected boolean dead;
    /** Body yaw (the mod reads it for effects around the body). */
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = Host.ATTRIBUTES.get(type);
        attributes = new AttributeMap(s != null ? s : defaultAttributes().m_22265_());
        AttributeInstance mh = attributes.getInstance(Attributes.f_22276_);
        health = mh != null ? (float) mh.value(List.of()) : 20; // equipment is not there yet
    }

    @Override protected void m_8097_() { }

    /** Attributes when none were registered for the type. */
    protected AttributeSupplier.Builder defaultAttributes() { return createLivingAttributes(); }
    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_).add(Attributes.f_22285_);
    }

    // --- attributes & health ---
    public AttributeInstance m_21051_(Attribute a) { return attributes.getInstance(a); }
    /** The attribute's value with the modifiers of the equipped items (e.g. a weapon's attack damage). */
    public double getAttributeValue(Attribute a) {
        AttributeInstance i = m_21051_(a);
        List<AttributeModifier> extra = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) { ItemStack st = m_6844_(s); if (!st.m_41619_()) extra.addAll(st.m_41720_().m_7167_(s).get(a)); }
        // An attribute the entity lacks falls back to its default value here, while Minecraft's
        // attribute map throws for an unknown attribute; equipment modifiers are added on each
        // call rather than kept in the map.
        return (i != null ? i : new AttributeInstance(a, a.getDefaultValue())).value(extra);
    }
    public float m_21223_() { return health; }
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public void setHealth(float h) { m_21153_(h); }
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    public float getMaxHealth() { return m_21233_(); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean noHealth() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    public MobType m_6336_() { return MobType.UNDEFINED; }
    public int getArmorValue() { return (int) getAttributeValue(Attributes.f_22284_); }

    // --- effects ---
    /** Adds the effect; an existing one of the same kind is replaced when the new one is stronger or lasts longer. */
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.getEffect());
        if (old != null && old.getAmplifier() > e.getAmplifier()) return false;
        // A weaker effect that lasts longer is refused here, while Minecraft keeps it as a hidden
        // effect behind the stronger one; no Forge effect events fire.
        if (old != null && old.getAmplifier() == e.getAmplifier() && old.m_19557_() >= e.m_19557_()) return false;
        effects.put(e.getEffect(), e);
        return true;
    }
    public boolean addEffect(MobEffectInstance e) { return m_7292_(e); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    public boolean m_21219_() { boolean any = !effects.isEmpty(); effects.clear(); return any; }
    public boolean removeAllEffects() { return m_21219_(); }
    private int amp(MobEffect e) { MobEffectInstance i = effects.get(e); return i == null ? -1 : i.getAmplifier(); }
    /** Regeneration, poison and wither act on health; each effect counts down and ends. */
    protected void tickEffects() {
        for (MobEffectInstance i : new ArrayList<>(effects.values())) {
            MobEffect e = i.getEffect();
            int every = Math.max(1, (e == MobEffects.f_19605_ ? 50 : e == MobEffects.f_19614_ ? 25 : 40) >> i.getAmplifier());
            if (i.m_19557_() % every == 0) {
                if (e == MobEffects.f_19605_) m_5634_(1);
                else if (e == MobEffects.f_19614_ && health > 1) m_6469_(m_269291_().m_269425_(), 1);
                else if (e == MobEffects.f_19615_) m_6469_(m_269291_().m_269425_(), 1);
            }
            if (!i.tick()) effects.remove(e, i);
        }
    }

    // --- equipment (players keep theirs in the inventory) ---
    public ItemStack m_6844_(EquipmentSlot s) { return equipment.getOrDefault(s, ItemStack.f_41583_); }
    public ItemStack getItemBySlot(EquipmentSlot s) { return m_6844_(s); }
    public void m_8061_(EquipmentSlot s, ItemStack st) { equipment.put(s, st); }
    public void setItemSlot(EquipmentSlot s, ItemStack st) { m_8061_(s, st); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand h) { return m_6844_(h == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand h) { return m_21120_(h); }
    public void setItemInHand(InteractionHand h, ItemStack st) { m_8061_(h == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, st); }
    /** The break animation of a hand's item: nothing to draw. */
    public void m_21190_(InteractionHand h) { }

    // --- item use: start, one onUseTick a tick, finish after the use duration or release ---
    public void m_6672_(InteractionHand hand) {
        ItemStack st = m_21120_(hand);
        if (st.m_41619_() || m_6117_()) return;
        useItem = st; usedHand = hand;
        useItemRemaining = useDuration = st.m_41720_().m_8105_(st);
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }
    public int m_21252_() { return m_6117_() ? useDuration - useItemRemaining : 0; }
    public boolean m_21254_() { return m_6117_() && useItem.m_41720_().m_6164_(useItem) == UseAnim.BLOCK && m_21252_() >= 5; }
    /** Lets go of the item in use: its releaseUsing runs with the ticks remaining. */
    public void m_5810_() {
        ItemStack st = useItem;
        int left = useItemRemaining;
        if (!st.m_41619_()) { stopUsingItem(); st.m_41720_().m_5551_(st, m_9236_(), this, left); }
    }
    public void stopUsingItem() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    protected void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack st = useItem;
        if (m_21120_(usedHand) != st) { stopUsingItem(); return; }
        st.m_41720_().m_5929_(m_9236_(), this, st, useItemRemaining);
        if (useItem != st) return;
        if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
            ItemStack result = st.m_41720_().m_5922_(st, m_9236_(), this);
            stopUsingItem();
            if (result != st) setItemInHand(usedHand, result);
        }
    }

    // --- damage ---
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTime; }
    public void setLastHurtByMob(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTime = f_19797_; }
    /** True when some damage sources cannot harm it (creative players, an entity set invulnerable). */
    protected boolean isInvulnerableTo(DamageSource src) { return invulnerable && !src.m_269533_(DamageTypeTags.f_268738_); }
    public void m_20331_(boolean v) { invulnerable = v; }

    /** Fires LivingAttackEvent (cancel = no damage), applies invulnerability ticks, then actuallyHurt; death at 0 health. */
    @Override public boolean m_6469_(DamageSource src, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || noHealth() || isInvulnerableTo(src)) return false;
        if (Host.FORGE_BUS.post(new LivingAttackEvent(this, src, amount))) return false;
        boolean bypass = src.m_269533_(DamageTypeTags.f_268738_);
        if (!bypass && invul() > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(src, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            setInvul(20);
            m_6475_(src, amount);
        }
        Entity by = src.m_7639_();
        if (by instanceof LivingEntity le && le != this) setLastHurtByMob(le);
        if (by != null && src.getDirectEntity() == by) {
            double dx = by.m_20185_() - m_20185_(), dz = by.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > 1e-4) m_147240_(0.4, dx, dz);
        }
        if (noHealth()) m_6667_(src);
        return true;
    }
    /** Fires LivingHurtEvent (cancel = no damage), then armour (not against magic) and resistance reduce the amount. */
    protected void m_6475_(DamageSource src, float amount) {
        LivingHurtEvent ev = new LivingHurtEvent(this, src, amount);
        if (Host.FORGE_BUS.post(ev)) return;
        amount = ev.getAmount();
        // Armour ignores toughness and the damage-dependent cut of Minecraft's combat rules: 10
        // armour takes 40% off any hit here, as 1 - 10/25 = 0.6.
        if (!src.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) amount *= 1 - Math.min(20, getArmorValue()) / 25f;
        if (!src.m_269533_(DamageTypeTags.f_268738_)) {
            int r = amp(MobEffects.f_19606_);
            if (r >= 0) amount *= Math.max(0, 1 - 0.2f * (r + 1));
        }
        if (amount <= 0) return;
        // No LivingDamageEvent, absorption or enchantment protection applies before health drops,
        // unlike Forge's actuallyHurt.
        m_21153_(health - amount);
    }
    /** Death: LivingDeathEvent (a cancelled death leaves the entity as the listeners left it), loot, removal. */
    public void m_6667_(DamageSource src) {
        if (m_213877_() || dead) return;
        if (Host.FORGE_BUS.post(new LivingDeathEvent(this, src))) return;
        dead = true;
        // Looting is always 0 and a player's hit counts however long ago it was; Minecraft also
        // drops the loot table and experience.
        if (!m_9236_().f_46443_) m_7472_(src, 0, lastHurtByMob instanceof net.minecraft.world.entity.player.Player);
        // Removed at once, without the 20-tick death animation Minecraft runs first.
        m_146870_();
    }
    /**
     * No hurt or death sound, where Minecraft's LivingEntity returns generic ones.
     */
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource src) { return null; }
    protected net.minecraft.sounds.SoundEvent m_5592_() { return null; }
    public boolean isDeadOrDying() { return dead || noHealth(); }
    /** Extra drops on death (the mod's entities override it). */
    protected void m_7472_(DamageSource src, int looting, boolean recentlyHit) { }
    public void m_147240_(double strength, double x, double z) {
        strength *= 1 - getAttributeValue(Attributes.f_22278_);
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength), v = m_20184_();
        m_20334_(v.f_82479_ / 2 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - d.f_82481_);
    }

    // --- ticking ---
    @Override public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        if (!m_9236_().f_46443_) tickEffects();
        updatingUsingItem();
        m_8107_();
        // The body turns toward where the entity faces, 30 degrees a tick at most.
        f_20883_ += Math.max(-30, Math.min(30, ((m_146908_() - f_20883_) % 360 + 540) % 360 - 180));
    }
    /** Movement: the motion moves the entity; gravity pulls it back down to the ground height it stands on. */
    public void m_8107_() {
        Vec3 v = m_20184_();
        // Speed and slowness scale horizontal motion directly instead of modifying the movement
        // speed attribute as Minecraft does.
        double speed = 1 + 0.2 * (amp(MobEffects.f_19596_) + 1) - 0.15 * (amp(MobEffects.f_19597_) + 1);
        move(v.f_82479_ * speed, v.f_82480_, v.f_82481_ * speed);
        v = m_20184_();
        m_20334_(v.f_82479_ * 0.6, m_20068_() || m_20096_() ? 0 : (v.f_82480_ - 0.08) * 0.98, v.f_82481_ * 0.6);
    }

    // --- save / load ---
    @Override public void m_7380_(CompoundTag t) {
        t.m_128350_("Health", health);
        net.minecraft.nbt.ListTag l = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance i : effects.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Id", i.getEffect().toString()); c.m_128405_("Amplifier", i.getAmplifier()); c.m_128405_("Duration", i.m_19557_());
            l.add(c);
        }
        t.m_128365_("ActiveEffects", l);
    }
    @Override public void m_7378_(CompoundTag t) {
        if (t.m_128441_("Health")) health = t.m_128457_("Health");
        effects.clear();
        net.minecraft.nbt.ListTag l = t.m_128437_("ActiveEffects", 10);
        for (int n = 0; n < l.size(); n++) {
            CompoundTag c = (CompoundTag) l.get(n);
            MobEffect e = MobEffects.byId(c.m_128461_("Id"));
            if (e != null) m_7292_(new MobEffectInstance(e, c.m_128451_("Duration"), c.m_128451_("Amplifier")));
        }
    }
}
