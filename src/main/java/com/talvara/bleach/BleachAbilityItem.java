/*
 * Defines an item that holds up to two base moves plus optional advanced moves and casts the
 * selected move on right-click. The item's tag stores fed XP, the selected slot and per-slot cast
 * counts. XP thresholds decide how many moves are unlocked, and sneak-right-click feeds one XP
 * from a bottle or an experience level. Normal use either starts a hold-to-charge that fires on
 * release or casts at once, and both routes end in castMove. castMove works out charge, mastery
 * and Reiatsu cost, then stages a damage multiplier in the player's persistent data before calling
 * the power. Melee hits run the weapon's onHit effect and a per-player combo counter.
 */
package com.talvara.bleach;

import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.ZanpakutoProgression;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An item with one or more selectable powers (cycled with V), cast with right-click. */
public class BleachAbilityItem extends Item {
    /**
     * Player persistent-data key holding a game time; isBankaiActive stays true until the current
     * game time reaches that stored value.
     */
    public static final String BANKAI_UNTIL = "bruddableach_bankai_until";

    public static boolean isBankaiActive(Player p) {
        return p.getPersistentData().m_128454_(BANKAI_UNTIL) > p.m_9236_().m_46467_();
    }

    /**
     * The returned int is the cooldown: castMove treats a positive value as a cast that went off,
     * so it spends energy, sets the cooldown and counts mastery. Zero or less spends nothing and
     * clears the staged multiplier.
     */
    @FunctionalInterface
    public interface Power { int cast(ServerLevel l, ServerPlayer p, ItemStack item); }
    /**
     * Run from m_7579_ on the server only, and only when the attacker passes the SoulBond check.
     */
    @FunctionalInterface
    public interface OnHit { void hit(ServerLevel l, LivingEntity me, LivingEntity target); }
    public record Move(String name, Power power) {}

    private final Move primary;
    private final Move secondary;   // nullable
    private final OnHit onHit;      // nullable — passive on-hit power of this weapon
    /**
     * Slots after the base moves: index 1 or 2 onward, depending on whether secondary is null (see
     * moveAt).
     */
    private final Move[] advanced;  // extra moves unlocked after primary/secondary

    /**
     * Set only through consumable(). It turns off charging, makes the cast instant, shrinks a
     * non-damageable stack by one per cast, and skips mastery and echoes.
     */
    private boolean consumable = false;
    /**
     * Returns this so the flag can be chained onto the constructor call.
     */
    public BleachAbilityItem consumable() { this.consumable = true; return this; }

    public BleachAbilityItem(Properties p, Move primary, Move secondary, OnHit onHit) {
        // Delegates with an empty advanced array, so such a weapon only uses XP if it is one of
        // the SoulBond blades.
        this(p, primary, secondary, onHit, new Move[0]);
    }
    public BleachAbilityItem(Properties p, Move primary, Move secondary, OnHit onHit, Move... advanced) {
        super(p);
        this.primary = primary;
        this.secondary = secondary;
        this.onHit = onHit;
        this.advanced = advanced;
    }

    /**
     * Item-tag keys; the stored selection can exceed the unlocked count, so every reader clamps it
     * before use.
     */
    private static final String XP_KEY = "bruddableach_weapon_xp";
    private static final String SELECT_KEY = "bruddableach_selected_power";
    /**
     * Ticks of holding at which the charge fraction reaches 1.0.
     */
    public static final int FULL_CHARGE = 30;
    /** Charge multiplier the caster's next cast picks up, valid until CHARGE_UNTIL. */
    private static final String CHARGE_MULT = "bruddableach_charge_mult";
    /**
     * Game time until which CHARGE_MULT is valid; 0 means no multiplier is staged.
     */
    private static final String CHARGE_UNTIL = "bruddableach_charge_until";

    /**
     * Callers edit the returned tag and then write it back with save, so every change to weapon
     * data must be followed by save to persist.
     */
    private static CompoundTag data(ItemStack s) {
        CompoundTag t = s.m_41783_();
        return t == null ? new CompoundTag() : t.m_6426_();
    }
    /**
     * Replaces the stack's whole tag with t.
     */
    private static void save(ItemStack s, CompoundTag t) { s.m_41751_(t); }

    /** Whether the player has an XP bottle in the offhand or inventory (any count). */
    private static boolean hasXpBottle(Player p) {
        // Offhand first, then the inventory list, the same order consumeXpBottle uses, so the
        // bottle that was found is the one consumed.
        if (p.m_21206_().m_150930_(Items.f_42612_)) return true;
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_150930_(Items.f_42612_)) return true;
        return false;
    }

    /** Consume one XP bottle from the offhand or inventory. */
    private static void consumeXpBottle(Player p) {
        if (p.m_21206_().m_150930_(Items.f_42612_)) {
            p.m_21206_().m_41774_(1); return;
        }
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_150930_(Items.f_42612_)) { s.m_41774_(1); return; }
        }
    }
    /**
     * A stack with no tag or no XP entry reads as 0.
     */
    public static int weaponXp(ItemStack s) { return data(s).m_128451_(XP_KEY); }
    private boolean isZanpakuto() {
        // Linear scan over every SoulBond blade index, matched by instance identity.
        for (int i = 0; i < SoulBond.NAMES.length; i++) if (SoulBond.blade(i) == this) return true;
        return false;
    }
    /**
     * Other items unlock everything at 0 XP: all their base slots have threshold 0 in xpFor.
     */
    private boolean usesXp() { return isZanpakuto() || advanced.length > 0; }
    private int moveCount() { return (secondary == null ? 1 : 2) + advanced.length; }
    /**
     * Zanpakuto thresholds grow by 10 from 5: slots 0,1,2 need 5,15,25. Other weapons get base
     * slots free, then 10 per advanced slot: with a secondary and two advanced moves, 0,0,10,20.
     */
    private int xpFor(int index) {
        if (isZanpakuto()) return 5 + index * 10;
        int baseCount = secondary == null ? 1 : 2;
        return index < baseCount ? 0 : (index - baseCount + 1) * 10;
    }
    /**
     * The last slot's threshold is the cap; a three-move zanpakuto caps at 25.
     */
    private int maxXp() { return xpFor(moveCount() - 1); }
    /**
     * Thresholds never fall as the index rises, so the count is always a prefix: slots below it
     * are unlocked.
     */
    private int unlockedCount(int xp) {
        int count = 0;
        for (int i = 0; i < moveCount(); i++) if (xp >= xpFor(i)) count++;
        return count;
    }
    public static boolean maxed(ItemStack s) {
        // False for items that don't use XP, so free-unlock weapons never report as maxed.
        return s.m_41720_() instanceof BleachAbilityItem item && item.usesXp() && weaponXp(s) >= item.maxXp();
    }
    public static void addWeaponXp(ItemStack s, int amount) {
        // Ignores other items, non-XP weapons and non-positive amounts.
        if (!(s.m_41720_() instanceof BleachAbilityItem item) || !item.usesXp() || amount <= 0) return;
        CompoundTag t = data(s);
        int oldValue = t.m_128451_(XP_KEY);
        int maxXp = item.maxXp();
        // Clamped to the cap; the tag is only rewritten when the value actually changes.
        int value = Math.min(maxXp, oldValue + amount);
        t.m_128405_(XP_KEY, value);
        if (value != oldValue) save(s, t);
    }

    /**
     * Returns true whenever the held item handled the key (even when locked), and false for
     * non-ability items or weapons with a single move.
     */
    public static boolean cycleHeld(Player p) {
        ItemStack item = p.m_21205_();
        if (!(item.m_41720_() instanceof BleachAbilityItem weapon)) return false;
        if (weapon.moveCount() < 2) return false;
        CompoundTag saved = data(item);
        int total = weapon.unlockedCount(saved.m_128451_(XP_KEY));
        if (total < 1) {
            // Messages are sent only on the logical server, so the client copy stays silent.
            if (!p.m_9236_().f_46443_) p.m_5661_(Component.m_237113_("§cNo technique unlocked yet: feed this blade " + weapon.xpFor(0) + " XP."), true);
            return true;
        }
        // Wraps within unlocked moves only: with selection 2 and three unlocked, the next press
        // gives 0.
        int value = (saved.m_128451_(SELECT_KEY) + 1) % total;
        saved.m_128405_(SELECT_KEY, value);
        save(item, saved);
        if (!p.m_9236_().f_46443_) p.m_5661_(Component.m_237113_("§bWeapon power " + (value + 1) + "/" + total + ": " + weapon.moveAt(value).name()), true);
        return true;
    }
    /**
     * Reads the stack's own item, not this. Returns "" for other items, "Locked" before the first
     * unlock, else the clamped move name with its star tier.
     */
    public String selectedMoveName(ItemStack s) {
        if (!(s.m_41720_() instanceof BleachAbilityItem weapon) || weapon.primary == null) return "";
        CompoundTag saved = data(s);
        int total = weapon.unlockedCount(saved.m_128451_(XP_KEY));
        if (total < 1) return "Locked";
        int value = Math.max(0, Math.min(saved.m_128451_(SELECT_KEY), total - 1));
        int mastery = masteryRank(saved.m_128451_("mastery_" + value));
        String name = weapon.moveAt(value).name();
        return mastery > 0 ? name + " ★" + mastery : name;
    }
    /** Mastery star tier + its cast-cooldown reduction (max −40%). */
    public static int masteryRank(int casts) {
        // Cast thresholds 10/30/60/100/150 give ranks 1–5; for example 45 casts is rank 2.
        // castMove cuts cooldown by 8% per rank, hence the 40% cap.
        return casts >= 150 ? 5 : casts >= 100 ? 4 : casts >= 60 ? 3 : casts >= 30 ? 2 : casts >= 10 ? 1 : 0;
    }

    /** The move unlocked at this index. */
    private Move moveAt(int index) {
        // With secondary null, index 1 maps to advanced[0]; with a secondary, index 2 does.
        // Callers must keep index below moveCount.
        return index == 0 ? primary : secondary != null && index == 1 ? secondary : advanced[index - (secondary == null ? 1 : 2)];
    }

    /**
     * Branch order matters: the maxed check runs first so a full weapon never swallows bottles or
     * levels, then bottle feeding, then level feeding, and only after those the normal cast path.
     */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player p, InteractionHand hand) {
        ItemStack s = p.m_21120_(hand);

        // Sneak + right-click on a fully fed weapon: nothing left to unlock.
        if (usesXp() && weaponXp(s) >= maxXp() && p.m_6144_()) {
            if (!level.f_46443_) p.m_5661_(Component.m_237113_("§bThis weapon has unlocked every technique."), true);
            // Consumes the click on both sides so no cast follows.
            return InteractionResultHolder.m_19092_(s, level.f_46443_);
        }
        // Sneak + right-click with an XP bottle in offhand/inventory → feed 1 bottle
        // (adds 1 XP to the weapon's Reiatsu).
        if (usesXp() && p.m_6144_() && hasXpBottle(p)) {
            // Only the server consumes and adds XP; the client just returns the same result.
            if (!level.f_46443_ && p instanceof ServerPlayer sp) {
                consumeXpBottle(p);
                addWeaponXp(s, 1);
                int xpValue = weaponXp(s);
                int unlocked = unlockedCount(xpValue);
                // Comparing against one XP less detects a threshold crossed by this single point:
                // a zanpakuto fed from 4 to 5 goes from 0 to 1 unlocked and names moveAt(0).
                boolean newlyUnlocked = unlocked > 0 && unlocked > unlockedCount(xpValue - 1);
                sp.m_5661_(Component.m_237113_("§bReiatsu fed to weapon: " + xpValue + "/" + maxXp() + " XP" + (newlyUnlocked ? " — " + moveAt(unlocked - 1).name() + " unlocked!" : "")), true);
            }
            return InteractionResultHolder.m_19092_(s, level.f_46443_);
        }

        // Sneak + right-click with no bottle in inventory but XP levels → sacrifice 1 level.
        if (p.m_6144_() && usesXp() && p.f_36078_ > 0) {
            if (!level.f_46443_ && p instanceof ServerPlayer sp) {
                // Removes one experience level; this branch is reached only when no bottle was
                // found.
                p.m_6749_(-1);
                addWeaponXp(s, 1);
                int xpValue = weaponXp(s);
                boolean newlyUnlocked = unlockedCount(xpValue) > unlockedCount(xpValue - 1);
                sp.m_5661_(Component.m_237113_("§bFed 1 XP level to " + this.m_7626_(s).getString() + ": Reiatsu " + xpValue + "/" + maxXp() + (newlyUnlocked ? " — a technique unlocked!" : "")), true);
            }
            return InteractionResultHolder.m_19092_(s, level.f_46443_);
        }
        // A weapon on cooldown fails without any message.
        if (p.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(s);
        if (!SoulBond.mayUse(s, p)) {
            if (!level.f_46443_) p.m_5661_(Component.m_237113_("§cThis blade belongs to " + SoulBond.ownerName(s) + " and rejects you."), true);
            return InteractionResultHolder.m_19100_(s);
        }
        // Server-only cast path; the client falls to the else branch just to mirror the charge
        // pose.
        if (level instanceof ServerLevel sl && p instanceof ServerPlayer sp) {
            CompoundTag t = data(s);
            int sel = t.m_128451_(SELECT_KEY);
            int total = unlockedCount(t.m_128451_(XP_KEY));
            if (total < 1) {
                sp.m_5661_(Component.m_237113_("§cThis blade has not opened its first technique. Feed it " + xpFor(0) + " XP (sneak + right-click with an XP Bottle, or spend an XP level)."), true);
                return InteractionResultHolder.m_19100_(s);
            }
            // Pulls a stale selection back into range and persists it, so later reads agree.
            if (sel >= total) { sel = total - 1; t.m_128405_(SELECT_KEY, sel); save(s, t); }

            // Spiritual Energy gate. Reiatsu cost scales with power tier
            int cost = costFor(sp, sel);
            // Checked against the uncharged base cost before charging starts; castMove checks
            // again at release with the charge-scaled cost.
            int cur = SpiritData.energy(sp);
            if (cur < cost) {
                sp.m_5661_(Component.m_237113_("§c§lNot enough Spiritual Energy! §7(" + cur + "/" + cost + " Reiatsu needed)"), true);
                sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 1.4f);
                return InteractionResultHolder.m_19100_(s);
            }

            // Chargeable items begin charging; the move fires on release
            // (m_5551_), and holding too long fizzles it.
            if (chargeable()) {
                // Starts the use that m_5929_ ticks and m_5551_ finishes.
                p.m_6672_(hand);
                TalvaraBleachNetwork.playAnim(sp, WeaponAnims.chargeAnim(s));
                return InteractionResultHolder.m_19096_(s);
            }
            // Instant cast for consumables, through the same path a charge release uses.
            castMove(sl, sp, s, hand, 0);
        } else if (chargeable()) {
            p.m_6672_(hand); // client: hold the charge pose
            return InteractionResultHolder.m_19096_(s);
        }
        // Instant casts and client-side non-charge uses end here as success.
        return InteractionResultHolder.m_19092_(s, level.f_46443_);
    }

    /** Everything except consumables is hold-to-charge; consumables stay instant. */
    private boolean chargeable() {
        return !consumable;
    }

    @Override public UseAnim m_6164_(ItemStack s) {
        // BLOCK gives the held pose while charging.
        return chargeable() ? UseAnim.BLOCK : UseAnim.NONE;
    }
    /**
     * 72000 is just a very long use limit; m_5929_ cuts the hold off after 400 ticks, and both
     * tick hooks derive held as 72000 minus remaining.
     */
    @Override public int m_8105_(ItemStack s) { return chargeable() ? 72000 : 0; }

    /** Reiatsu cost of a power slot: tier base × config, discounted by the Shikai skill. */
    private int costFor(ServerPlayer sp, int slot) {
        // Slot tiers 10/15/25/35 and 50 for any later slot. With a multiplier of 1.0, slot 2 costs
        // 25; the Shikai skill makes it (int)(25×0.85) = 21, never under 5.
        int base = switch (slot) { case 0 -> 10; case 1 -> 15; case 2 -> 25; case 3 -> 35; default -> 50; };
        int c = (int) Math.round(base * BleachConfig.REIATSU_COST_MULTIPLIER.get());
        if (BleachSkillTree.hasSkill(sp, "shini_shikai")) c = Math.max(5, (int) (c * 0.85f));
        return c;
    }

    /** Charge up: rings and particles growing until the 30-tick "MAX".
     *  Holding past 400 ticks (20 s) cancels the charge. */
    @Override public void m_5929_(Level level, LivingEntity user, ItemStack s, int remaining) {
        // Charge visuals run on the server only.
        if (!(level instanceof ServerLevel sl) || !(user instanceof ServerPlayer sp)) return;
        int held = m_8105_(s) - remaining;
        if (held > 400) { // too long: the wave dissipates, forced stop
            sp.m_5810_();
            return;
        }
        // Held 15 ticks gives c = 0.5; anything from 30 on is 1.0.
        float c = Math.min(1.0f, held / (float) FULL_CHARGE);
        Vec3 at = sp.m_20182_();
        // From tick 6, every second tick, a ring grows from radius 0.5 to 2.1 at full charge.
        if (held >= 6 && held % 2 == 0) {
            Fx.ring(sl, Powers.SOULWHITE, at.m_82520_(0, 0.15, 0), 0.5 + c * 1.6, 14);
            Fx.p(sl, ParticleTypes.f_123810_, at.m_82520_(0, 1.0, 0), 2 + (int) (c * 6), 0.5 + c * 0.5, 0.02);
        }
        // Pitch rises with charge: tick 10 plays at about 1.13, tick 20 at about 1.47.
        if (held == 10 || held == 20) Fx.snd(sl, at, SoundEvents.f_144243_, 1f, 0.8f + c);
        boolean kidoStaff = this == TalvaraBleachMod.KIDO_STAFF.get(); // Kido staff incantation
        if (held == FULL_CHARGE) {
            Fx.snd(sl, at, SoundEvents.f_11736_, 1f, 1.6f);
            TalvaraBleachNetwork.shake(sp, 6, 0.5f);
        }
        // For the staff, incantation lines replace the bar on ticks 8, 16, 24 and 30. The bar
        // otherwise updates every third tick from 6 to 33; held 12 shows 4 filled and 6 empty
        // cells.
        if (kidoStaff && (held == 8 || held == 16 || held == 24 || held == FULL_CHARGE)) {
            sp.m_5661_(Component.m_237113_(held == 8 ? "§5✦ Scattered ash, heed the call of the void..."
                    : held == 16 ? "§5✦ Bind the wandering sky, break the sleeping earth..."
                    : held == 24 ? "§5✦ Let my name pierce the hollow dark..."
                    : "§d§l✦ Hadō — UNBOUND!"), true);
        } else if (held >= 6 && held % 3 == 0 && held <= FULL_CHARGE + 3) {
            int n = (int) (c * 10);
            sp.m_5661_(Component.m_237113_("§bCharge §f" + "█".repeat(n) + "§8" + "░".repeat(10 - n)
                    + (c >= 1f ? " §6§lMAX" : "")), true);
        }
    }

    @Override public void m_5551_(ItemStack s, Level level, LivingEntity user, int remaining) {
        // The animation is cleared before the cooldown and bond checks, so even a refused release
        // resets the pose.
        if (!chargeable() || !(level instanceof ServerLevel sl) || !(user instanceof ServerPlayer sp)) return;
        TalvaraBleachNetwork.playAnim(sp, "");
        if (sp.m_36335_().m_41519_(this)) return;
        if (!SoulBond.mayUse(s, sp)) return;
        // Held ticks are passed on so castMove can scale charge from them; the hand is the one the
        // item was being used in.
        castMove(sl, sp, s, user.m_7655_(), m_8105_(s) - remaining);
    }

    /**
     * Shared by charge release and instant casts; an instant cast passes held 0, so it is never
     * charged or perfect.
     */
    private void castMove(ServerLevel sl, ServerPlayer sp, ItemStack s, InteractionHand hand, int held) {
        CompoundTag t = data(s);
        int total = unlockedCount(t.m_128451_(XP_KEY));
        if (total < 1) return;
        // Selection is clamped here too, since the stored index may lag behind the unlock count.
        int sel = Math.max(0, Math.min(t.m_128451_(SELECT_KEY), total - 1));
        Move move = moveAt(sel);
        // Mastery: repeated casts of THIS move earn stars that boost it and cut
        // its cooldown; from rank 3 each cast echoes itself.
        int casts = t.m_128451_("mastery_" + sel);
        int rank = masteryRank(casts);
        // Charge fraction: nothing under 6 ticks, full at 30; releasing within
        // 28–34 ticks is a perfect release.
        float charge = held < 6 ? 0f : Math.min(1f, held / (float) FULL_CHARGE);
        // The perfect window straddles full charge, so a release a few ticks after MAX still
        // counts.
        boolean peak = held >= 28 && held <= 34;
        int costBase = costFor(sp, sel);
        // Release cost ramps with charge: a full charge costs ~1.5× a tap.
        int cost = (int) Math.ceil(costBase * (1f + 0.5f * charge));
        int cur = SpiritData.energy(sp);
        if (cur < cost) { // not enough for the charged cost: fall back to an uncharged cast
            charge = 0f;
            peak = false;
            cost = costBase;
        }
        // Reached only when even the base cost is unaffordable after the fallback.
        if (cur < cost) {
            sp.m_5661_(Component.m_237113_("§c§lNot enough Spiritual Energy! §7(" + cur + "/" + cost + " Reiatsu needed)"), true);
            sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 1.4f);
            return;
        }
        // Stage the charge multiplier for the cast to pick up within 40 ticks.
        CompoundTag pd = sp.getPersistentData();
        // Full charge at rank 2 with a perfect release gives 2.2 × 1.2 × 1.4 ≈ 3.70. No charge at
        // rank 0 gives exactly 1, so the expiry is zeroed instead of staging a no-op.
        float wmult = (1f + 1.2f * charge) * (1f + 0.1f * rank) * (peak ? 1.4f : 1f);
        if (wmult > 1.001f) {
            pd.m_128350_(CHARGE_MULT, wmult);
            pd.m_128356_(CHARGE_UNTIL, sl.m_46467_() + 40);
        } else pd.m_128356_(CHARGE_UNTIL, 0);
        // The staged multiplier is written before this call so the power runs with it in place.
        int cooldown = move.power().cast(sl, sp, s);
        if (cooldown > 0) {
            TalvaraBleachNetwork.playAnim(sp, WeaponAnims.castAnim(s, sel));
            // Energy is set from the value read before the cast, minus the final cost.
            SpiritData.setEnergy(sp, cur - cost);
            SpiritData.sync(sp);
            // A 100-tick cooldown at full charge and rank 5 becomes 100 × 1.4 × 0.6 = 84 before
            // the config scaling.
            sp.m_36335_().m_41524_(this, BleachConfig.scaleCooldown(Math.round(
                    cooldown * (1f + 0.4f * charge) * (1f - 0.08f * rank)))); // charge lengthens, mastery shortens
            // Damageable stacks lose one durability, with the break event tied to the casting
            // hand; non-damageable consumables shrink by one instead.
            if (s.m_41763_()) s.m_41622_(1, sp, e -> e.m_21190_(hand));
            else if (consumable) s.m_41774_(1);
            if (!consumable) {
                // Mastery is counted per slot index on the item, so reordering moves would move
                // their counts with them.
                CompoundTag nt = data(s);
                nt.m_128405_("mastery_" + sel, casts + 1);
                save(s, nt);
                int newRank = masteryRank(casts + 1);
                if (newRank > rank) {
                    sp.m_5661_(Component.m_237113_("§6§l★ " + move.name() + ": mastery rank " + newRank + "!"), false);
                    Fx.snd(sl, sp.m_20182_(), SoundEvents.f_12275_, 0.8f, 1.2f);
                }
            }
            // 0.7 means at least 21 held ticks; a perfect release passes 3 rather than 1 to the
            // screen effect.
            if (charge >= 0.7f) { // a real charge
                TalvaraBleachNetwork.shakeFlashNear(sl, sp.m_20182_(), 24, 12, 0.6f + charge, peak ? 3 : 1);
                Fx.flashLight(sl, sp.m_20182_().m_82520_(0, 1.5, 0), 6);
                sp.m_5661_(Component.m_237113_(peak ? "§b§l✦ PERFECT RELEASE: " + move.name().toUpperCase() + "!"
                        : "§6§lCHARGED " + move.name().toUpperCase() + "!"), true);
            }
            // mastery echo: from rank 3 the cast repeats 14 ticks later (half power, 0.8× at rank 5)
            if (rank >= 3 && !consumable) {
                // At wmult 1.0, rank 3 or 4 echoes at 0.5 and rank 5 at 0.8.
                float echoMult = wmult * (rank >= 5 ? 0.8f : 0.5f);
                // The echo spends no energy, sets no cooldown and ignores the power's return
                // value. It re-stages its own multiplier because the original window may have been
                // used, and it is skipped if the player was removed or died in the 14 ticks.
                Sched.later(14, () -> {
                    if (sp.m_213877_() || !sp.m_6084_()) return;
                    sp.getPersistentData().m_128350_(CHARGE_MULT, echoMult);
                    sp.getPersistentData().m_128356_(CHARGE_UNTIL, sl.m_46467_() + 40);
                    move.power().cast(sl, sp, s);
                    sp.m_5661_(Component.m_237113_("§6§l✦ ECHO"), true);
                });
            }
        } else pd.m_128356_(CHARGE_UNTIL, 0);
    }

    @Override public boolean m_7579_(ItemStack s, LivingEntity target, LivingEntity attacker) {
        // Non-player attackers always pass; players must pass the SoulBond check.
        boolean ok = !(attacker instanceof Player p) || SoulBond.mayUse(s, p);
        // Weapons with an onHit effect trigger it on every strike; weapons with
        // advanced moves also build a melee combo.
        if (ok && onHit != null && attacker.m_9236_() instanceof ServerLevel sl) onHit.hit(sl, attacker, target);
        // The combo only runs for weapons with advanced moves, and only when the attacker is a
        // server player.
        if (ok && advanced.length > 0 && attacker instanceof ServerPlayer sp && attacker.m_9236_() instanceof ServerLevel sl) combo(sl, sp, target);
        return super.m_7579_(s, target, attacker);
    }
    /**
     * The counter continues if the last hit landed within 50 ticks, else it restarts at 1. Hits at
     * 100, 130, 170 and 200 give 1, 2, 3, 4, which fires the finisher and stores 0. The timestamp
     * updates on every hit, finishers included.
     */
    private static void combo(ServerLevel sl, ServerPlayer sp, LivingEntity target) {
        CompoundTag d = sp.getPersistentData();
        long t = sl.m_46467_();
        int c = t - d.m_128454_("bruddableach_combo_t") <= 50 ? d.m_128451_("bruddableach_combo") + 1 : 1;
        d.m_128356_("bruddableach_combo_t", t);
        // Combat cycle: every landed hit feeds a trickle of Reiatsu back, and
        // every fourth strike within the combo window detonates a finisher.
        SpiritData.setEnergy(sp, SpiritData.energy(sp) + 1);
        // Resetting to 0 means the next hit within the window counts as 1, so a fresh run of four
        // is needed for another finisher.
        if (c >= 4) { // combo finisher: short shockwave off the counter
            c = 0;
            Vec3 at = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            Fx.hit(sl, sp, target, 7f, target.m_20182_().m_82546_(sp.m_20182_()), 1.1, 0.35);
            Fx.p(sl, ParticleTypes.f_123766_, at, 3, 0.4, 0);
            Fx.p(sl, ParticleTypes.f_123797_, at, 20, 0.5, 0.3);
            Fx.snd(sl, at, SoundEvents.f_12313_, 1f, 0.8f);
            sp.m_5661_(Component.m_237113_("§6§lCOMBO FINISHER!"), true);
        } else if (c >= 2) sp.m_5661_(Component.m_237113_("§eCombo x" + c), true);
        // Stored after the finisher check, so the reset to 0 is what persists.
        d.m_128405_("bruddableach_combo", c);
    }

    @Override public void m_7373_(ItemStack s, Level level, List<Component> tip, TooltipFlag flag) {
        if (SoulBond.owner(s) != null) tip.add(Component.m_237113_("§6Bound to " + SoulBond.ownerName(s)));
        CompoundTag saved = data(s);
        int xp = saved.m_128451_(XP_KEY);
        int unlocked = unlockedCount(xp);
        if (usesXp()) {
            // The floor of 1 prevents division by zero; 12 of 25 XP fills 120/25 = 4 cells.
            int maxXp = Math.max(1, maxXp());
            int filled = Math.min(10, xp * 10 / maxXp);
            tip.add(Component.m_237113_("§7Weapon Reiatsu: §b" + xp + "/" + maxXp + " XP"));
            tip.add(Component.m_237113_("§8[§b" + "■".repeat(filled) + "§8" + "□".repeat(10 - filled) + "§8]"));
            StringBuilder req = new StringBuilder();
            // Only nonzero thresholds are listed, so free base moves are left out; a three-move
            // zanpakuto shows "5, 15, 25".
            for (int i = 0; i < moveCount(); i++) if (xpFor(i) > 0) req.append(req.isEmpty() ? "" : ", ").append(xpFor(i));
            tip.add(Component.m_237113_("§7Moves unlock at " + req + " XP."));
            tip.add(Component.m_237113_("§7Feed: Sneak + right-click with an XP Bottle in inventory, or spend 1 XP level"));
        }
        // Spirit Trial combat XP, a separate track
        if (s.m_41720_() instanceof BleachWeaponItem) {
            int zXp = ZanpakutoProgression.getCombatXp(s);
            int bar = Math.min(10, zXp / 25);
            tip.add(Component.m_237113_("§dSpirit Trial XP: §f" + zXp + "/250"));
            tip.add(Component.m_237113_("§8[§d" + "■".repeat(bar) + "§8" + "□".repeat(10 - bar)
                    + "§8] §7(100 Shikai · 250 Spirit Trial)"));
        }
        // The cycle hint appears whenever more than one move exists.
        if (secondary != null || advanced.length > 0) tip.add(Component.m_237113_("§7Cycle selected power: V · Use: Right-click"));
        // Non-XP items have no advanced moves, so naming the two base powers covers every move.
        if (!usesXp()) {
            tip.add(Component.m_237113_("§7Power 1: §f" + primary.name()));
            if (secondary != null) tip.add(Component.m_237113_("§7Power 2: §f" + secondary.name()));
        }
        // Lists every slot with its threshold or unlock state; unlocked moves with at least rank 1
        // get their star tier.
        if (usesXp()) for (int i = 0; i < moveCount(); i++)
            tip.add(Component.m_237113_((i < unlocked ? "§7Unlocked: §f" : "§8Locked (" + xpFor(i) + " XP): §7") + moveAt(i).name()
                    + (i < unlocked && masteryRank(data(s).m_128451_("mastery_" + i)) > 0
                    ? " §6★" + masteryRank(data(s).m_128451_("mastery_" + i)) : "")));
        // The base item's tooltip lines are added after these.
        super.m_7373_(s, level, tip, flag);
    }
}
