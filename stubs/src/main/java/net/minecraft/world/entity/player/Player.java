// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import standin.Host;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Experience level. */
    public int f_36078_;

    protected Player(Level level, String name) { super(TYPE, level); this.name = name; }

    @Override protected AttributeSupplier.Builder defaultAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1).m_22268_(Attributes.f_22279_, 0.1).add(Attributes.f_22283_);
    }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    public String playerName() { return name; }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }

    @Override public ItemStack m_6844_(EquipmentSlot s) {
        return switch (s) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(s.ordinal() - 2);
        };
    }
    @Override public void m_8061_(EquipmentSlot s, ItemStack st) {
        switch (s) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, st);
            case OFFHAND -> inventory.f_35976_.set(0, st);
            default -> inventory.f_35975_.set(s.ordinal() - 2, st);
        }
    }

    /** Shows a message: "[action bar] text" or "[chat] text" through Host.OUT. */
    public void m_5661_(Component c, boolean actionBar) { Host.OUT.accept((actionBar ? "[action bar] " : "[chat] ") + c.getString()); }
    public void displayClientMessage(Component c, boolean actionBar) { m_5661_(c, actionBar); }

    /** Throws the stack out in front of the player as an item entity. */
    public ItemEntity m_36176_(ItemStack s, boolean randomly) {
        if (s.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), s);
        // The randomly flag is ignored and the stack always flies along the look direction at 0.3
        // with no pickup delay, where Minecraft scatters it when the flag is set and delays
        // pickup.
        e.m_20256_(m_20154_().m_82490_(0.3));
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }
    public ItemEntity drop(ItemStack s, boolean randomly) { return m_36176_(s, randomly); }

    @Override protected boolean isInvulnerableTo(DamageSource src) {
        return abilities.invulnerable && !src.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /** Host: right-click with the item in the hand: the item's use decides; its result stack goes back into the hand. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack st = m_21120_(hand);
        if (st.m_41619_() || cooldowns.m_41519_(st.m_41720_())) return InteractionResultHolder.m_19100_(st);
        InteractionResultHolder<ItemStack> r = st.m_41720_().m_7203_(m_9236_(), this, hand);
        if (r.getObject() != st && !m_6117_()) setItemInHand(hand, r.getObject());
        return r;
    }

    /** Attack: AttackEntityEvent (cancel = nothing), then the target takes the attack-damage attribute (weapon included) and the weapon's hurtEnemy runs. */
    public void attack(Entity target) {
        if (Host.FORGE_BUS.post(new AttackEntityEvent(this, target))) return;
        // This stub deals the flat attribute value and adjusts Strength and Weakness by hand;
        // Minecraft also scales damage by the attack cooldown and adds criticals, sweeps,
        // knockback and enchantment bonuses.
        float dmg = (float) getAttributeValue(Attributes.f_22281_);
        MobEffectInstance s = m_21124_(MobEffects.f_19600_), w = m_21124_(MobEffects.f_19613_);
        if (s != null) dmg += 3 * (s.getAmplifier() + 1);
        if (w != null) dmg -= 4 * (w.getAmplifier() + 1);
        if (dmg <= 0) return;
        ItemStack weapon = m_21205_();
        if (target.m_6469_(m_269291_().m_269075_(this), dmg) && target instanceof LivingEntity le && !weapon.m_41619_())
            weapon.m_41720_().m_7579_(weapon, le, this);
    }

    /** PlayerTickEvent START, the living tick, cooldowns, worn armour's onArmorTick, PlayerTickEvent END. */
    @Override public void m_8119_() {
        Host.FORGE_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.tick();
        for (ItemStack a : inventory.f_35975_) if (!a.m_41619_()) a.m_41720_().onArmorTick(a, m_9236_(), this);
        Host.FORGE_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Only the level and the selected slot are saved here; Minecraft also saves the inventory,
     * experience progress and abilities.
     */
    @Override public void m_7380_(CompoundTag t) { super.m_7380_(t); t.m_128405_("XpLevel", f_36078_); t.m_128405_("SelectedItemSlot", inventory.selected); }
    @Override public void m_7378_(CompoundTag t) { super.m_7378_(t); f_36078_ = t.m_128451_("XpLevel"); inventory.selected = t.m_128451_("SelectedItemSlot"); }
}
