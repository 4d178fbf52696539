/*
 * Ties a player to one of fourteen zanpakuto, each identified by an index into NAMES that also
 * selects the release line, blade item, chest outfit, outfit owner and ceremony particles. The
 * player's persistent data stores that index under CHOSEN, while each blade stack carries its
 * owner's UUID and name in its own tag, written by bind and read by owner, mayUse and
 * holdsOwnBlade. handleCandy is the entry point. With no stored choice it rolls an index and
 * passes it to the inner-world name trial; with one, it reruns ceremony only when the bound blade
 * or outfit is missing. ceremony plays a 44-step particle spiral, then forges and binds a blade if
 * the player holds none of their own, and calls giveOutfit, which uses give to equip or store each
 * piece once.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.InnerWorldManager;
import com.talvara.bleach.world.Realms;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** zanpakuto bonding: names, release lines, owner binding, spirit clothing and the release ceremony */
public final class SoulBond {
    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private SoulBond() {}

    /**
     * Key in the player's persistent data holding the chosen index; readers range-check or clamp
     * it against NAMES, so a bad value falls back instead of failing.
     */
    public static final String CHOSEN = "bruddableach_chosen_blade";
    /**
     * Item-tag key for the owner's UUID; in this class it and OWNER_NAME are written only by bind.
     */
    private static final String OWNER = "bruddableach_owner";
    private static final String OWNER_NAME = "bruddableach_owner_name";

    /**
     * The order here is the shared id: entry n matches VOICE[n], blade(n), outfitChest(n),
     * OUTFIT_OWNER[n] and the ceremony particle tables, so reordering one list without the others
     * mismatches them; index 13 is the plain blade.
     */
    public static final String[] NAMES = {
            "Zangetsu", "Sode no Shirayuki", "Senbonzakura", "Zabimaru", "Ryujin Jakka",
            "Kyoka Suigetsu", "Benihime", "Suzumebachi", "Katen Kyokotsu", "Minazuki",
            "Hyorinmaru", "Haineko", "Shinso", "Soul Reaper Blade"
    };
    /** release line per zanpakuto */
    public static final String[] VOICE = {
            "\"Hold me tight, partner. We cut as one.\"",
            "\"Walk with me. I will make the world dance.\"",
            "\"Do not let my petals fall. Lead me.\"",
            "\"Heh... don't you dare hold back. Hunt with us.\"",
            "\"Burn through every limit. Let the old flame answer.\"",
            "\"Look carefully. What you see is already mine to change.\"",
            "\"Awaken, partner... let us weave our crimson game.\"",
            "\"Sting all enemies to death... without a second thought.\"",
            "\"Play our children's games, or pay the toll of shadows.\"",
            "\"Bask in the serene waters... and the boiling blood of rebirth.\"",
            "\"Roar through the frozen heavens!\"",
            "\"Growl and turn the world to ash...\"",
            "\"Shoot 'em dead without blinking.\"",
            "\"A blank blade waiting to forge your true spirit.\""
    };

    /** map the index to its item */
    public static Item blade(int idx) {
        // Indices 0 to 12 map to named blades, while 13 and any other value, negative ones
        // included, fall to the plain blade, so every int yields an item.
        return switch (idx) {
            case 0 -> TalvaraBleachMod.ZANGETSU.get();
            case 1 -> TalvaraBleachMod.SODE_NO_SHIRAYUKI.get();
            case 2 -> TalvaraBleachMod.SENBONZAKURA.get();
            case 3 -> TalvaraBleachMod.ZABIMARU.get();
            case 4 -> TalvaraBleachMod.RYUJIN_JAKKA.get();
            case 5 -> TalvaraBleachMod.KYOKA_SUIGETSU.get();
            case 6 -> TalvaraBleachMod.BENIHIME.get();
            case 7 -> TalvaraBleachMod.SUZUMEBACHI.get();
            case 8 -> TalvaraBleachMod.KATEN_KYOKOTSU.get();
            case 9 -> TalvaraBleachMod.MINAZUKI.get();
            case 10 -> TalvaraBleachMod.HYORINMARU.get();
            case 11 -> TalvaraBleachMod.HAINEKO.get();
            case 12 -> TalvaraBleachMod.SHINSO.get();
            default -> TalvaraBleachMod.SOUL_REAPER_BLADE.get();
        };
    }

    /** which zanpakuto is the player's "current" one: walks the main/offhand slots for held blade items,
     *  then falls back to the stored chosen blade */
    public static int getActiveZanpakuto(Player player) {
        // A null player gets 0, the same value as a real Zangetsu, so callers cannot tell the two
        // apart.
        if (player == null) return 0;
        // The main hand wins: Zangetsu in the main hand and Benihime in the off hand returns 0,
        // not 6. Each return value must equal that blade's NAMES index.
        ItemStack mh = player.m_21205_();
        if (mh.m_41720_() == TalvaraBleachMod.ZANGETSU.get()) return 0;
        if (mh.m_41720_() == TalvaraBleachMod.SODE_NO_SHIRAYUKI.get()) return 1;
        if (mh.m_41720_() == TalvaraBleachMod.SENBONZAKURA.get()) return 2;
        if (mh.m_41720_() == TalvaraBleachMod.ZABIMARU.get()) return 3;
        if (mh.m_41720_() == TalvaraBleachMod.RYUJIN_JAKKA.get()) return 4;
        if (mh.m_41720_() == TalvaraBleachMod.KYOKA_SUIGETSU.get()) return 5;
        if (mh.m_41720_() == TalvaraBleachMod.BENIHIME.get()) return 6;
        if (mh.m_41720_() == TalvaraBleachMod.SUZUMEBACHI.get()) return 7;
        if (mh.m_41720_() == TalvaraBleachMod.KATEN_KYOKOTSU.get()) return 8;
        if (mh.m_41720_() == TalvaraBleachMod.MINAZUKI.get()) return 9;
        if (mh.m_41720_() == TalvaraBleachMod.HYORINMARU.get()) return 10;
        if (mh.m_41720_() == TalvaraBleachMod.HAINEKO.get()) return 11;
        if (mh.m_41720_() == TalvaraBleachMod.SHINSO.get()) return 12;
        if (mh.m_41720_() == TalvaraBleachMod.SOUL_REAPER_BLADE.get()) return 13;
        // Reached only when the main hand holds none of the fourteen blades; the off hand is
        // checked with the same table.
        ItemStack oh = player.m_21206_();
        if (oh.m_41720_() == TalvaraBleachMod.ZANGETSU.get()) return 0;
        if (oh.m_41720_() == TalvaraBleachMod.SODE_NO_SHIRAYUKI.get()) return 1;
        if (oh.m_41720_() == TalvaraBleachMod.SENBONZAKURA.get()) return 2;
        if (oh.m_41720_() == TalvaraBleachMod.ZABIMARU.get()) return 3;
        if (oh.m_41720_() == TalvaraBleachMod.RYUJIN_JAKKA.get()) return 4;
        if (oh.m_41720_() == TalvaraBleachMod.KYOKA_SUIGETSU.get()) return 5;
        if (oh.m_41720_() == TalvaraBleachMod.BENIHIME.get()) return 6;
        if (oh.m_41720_() == TalvaraBleachMod.SUZUMEBACHI.get()) return 7;
        if (oh.m_41720_() == TalvaraBleachMod.KATEN_KYOKOTSU.get()) return 8;
        if (oh.m_41720_() == TalvaraBleachMod.MINAZUKI.get()) return 9;
        if (oh.m_41720_() == TalvaraBleachMod.HYORINMARU.get()) return 10;
        if (oh.m_41720_() == TalvaraBleachMod.HAINEKO.get()) return 11;
        if (oh.m_41720_() == TalvaraBleachMod.SHINSO.get()) return 12;
        if (oh.m_41720_() == TalvaraBleachMod.SOUL_REAPER_BLADE.get()) return 13;
        // With no blade in either hand, the stored choice is used if it lies in 0..13; a stored 20
        // or a missing key both end at 0.
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128441_(CHOSEN)) {
            int c = tag.m_128451_(CHOSEN);
            if (c >= 0 && c < NAMES.length) return c;
        }
        return 0;
    }

    /**
     * Out-of-range indices get a generic label instead of an array exception.
     */
    public static String getZanpakutoName(int idx) {
        if (idx >= 0 && idx < NAMES.length) return NAMES[idx];
        return "Zanpakuto";
    }

    // ---- owner binding ----
    /** the player this blade is bound to (null = unbound) */
    public static UUID owner(ItemStack stack) {
        // A stack with no tag, or a tag without the UUID key, counts as unbound.
        CompoundTag t = stack.m_41783_();
        if (t == null) return null;
        return t.m_128403_(OWNER) ? t.m_128342_(OWNER) : null;
    }
    public static String ownerName(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        // A missing tag gives an empty name; this does not check that an owner UUID exists.
        return t == null ? "" : t.m_128461_(OWNER_NAME);
    }
    /** seal the blade to this player */
    public static void bind(ItemStack stack, Player player) {
        // Writes both keys, replacing any previous owner, so binding an already bound blade
        // transfers it; the name is a snapshot taken at binding time.
        CompoundTag t = stack.m_41784_();
        t.m_128362_(OWNER, player.m_20148_());
        t.m_128359_(OWNER_NAME, player.m_7755_().getString());
    }
    /** may this player use the blade (unbound blades are usable by anyone, bound ones only by the owner) */
    public static boolean mayUse(ItemStack stack, Player player) {
        // Unbound stacks give a null owner, so anyone passes; otherwise only the UUIDs are
        // compared, never the stored name.
        UUID o = owner(stack);
        return o == null || o.equals(player.m_20148_());
    }
    /** does the player already hold a blade bound to themself */
    private static boolean holdsOwnBlade(Player player) {
        // Scans two of the inventory lists hasItem walks and returns at the first stack whose
        // owner equals this player; unbound stacks give null and equals(null) is false, so they
        // never count, nor do blades bound to someone else.
        for (ItemStack s : player.m_150109_().f_35974_)
            if (player.m_20148_().equals(owner(s))) return true;
        for (ItemStack s : player.m_150109_().f_35976_)
            if (player.m_20148_().equals(owner(s))) return true;
        return false;
    }

    /** character who owns the spirit clothing each zanpakuto dresses you in */
    private static final String[] OUTFIT_OWNER = {
            "Ichigo", "Rukia", "Byakuya", "Renji", "Yamamoto", "Aizen", "Kisuke Urahara",
            "Soi Fon", "Shunsui Kyoraku", "Retsu Unohana", "Toshiro Hitsugaya",
            "Rangiku Matsumoto", "Gin Ichimaru", "an unnamed Soul Reaper"
    };

    public static Item outfitChest(int idx) {
        // Indices 0 to 12 are the thirteen character pieces isCharacterHaori recognises; 13 and
        // any other value get the captain haori, which that check leaves out.
        return switch (idx) {
            case 0 -> TalvaraBleachMod.ICHIGO_SHIHAKUSHO.get();
            case 1 -> TalvaraBleachMod.RUKIA_SHIHAKUSHO.get();
            case 2 -> TalvaraBleachMod.BYAKUYA_HAORI.get();
            case 3 -> TalvaraBleachMod.RENJI_SHIHAKUSHO.get();
            case 4 -> TalvaraBleachMod.YAMAMOTO_HAORI.get();
            case 5 -> TalvaraBleachMod.AIZEN_HAORI.get();
            case 6 -> TalvaraBleachMod.KISUKE_HAORI.get();
            case 7 -> TalvaraBleachMod.SOI_FON_HAORI.get();
            case 8 -> TalvaraBleachMod.SHUNSUI_HAORI.get();
            case 9 -> TalvaraBleachMod.UNOHANA_HAORI.get();
            case 10 -> TalvaraBleachMod.HITSUGAYA_HAORI.get();
            case 11 -> TalvaraBleachMod.RANGIKU_HAORI.get();
            case 12 -> TalvaraBleachMod.GIN_HAORI.get();
            default -> TalvaraBleachMod.CAPTAIN_HAORI.get();
        };
    }

    /** does the player already own the item anywhere (stacks, armour, off-hand) */
    private static boolean hasItem(Player player, Item item) {
        // True at the first stack of that item in any of the three lists; count and tags are
        // ignored.
        for (ItemStack s : player.m_150109_().f_35975_) if (s.m_150930_(item)) return true;
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_150930_(item)) return true;
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_150930_(item)) return true;
        return false;
    }

    /** equip into the slot if empty, else store in inventory, once per item */
    private static void give(ServerPlayer player, EquipmentSlot slot, Item item) {
        // Keeps each piece once: if the item is already anywhere in the inventory, nothing is
        // given, so repeated ceremonies do not duplicate pieces.
        if (hasItem(player, item)) return;
        ItemStack s = new ItemStack(item);
        // An empty slot is equipped directly; an occupied slot keeps its armour and the new piece
        // goes into the inventory, or is dropped when that add fails.
        if (player.m_6844_(slot).m_41619_()) player.m_8061_(slot, s);
        else if (!player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
    }

    /** is this stack one of the character spirit-clothing chest pieces */
    private static boolean isCharacterHaori(ItemStack s) {
        // One check per outfitChest index 0..12; the captain haori of index 13 is not included, so
        // giveOutfit never swaps it away.
        return s.m_150930_(TalvaraBleachMod.ICHIGO_SHIHAKUSHO.get()) || s.m_150930_(TalvaraBleachMod.RUKIA_SHIHAKUSHO.get()) || s.m_150930_(TalvaraBleachMod.BYAKUYA_HAORI.get())
                || s.m_150930_(TalvaraBleachMod.RENJI_SHIHAKUSHO.get()) || s.m_150930_(TalvaraBleachMod.YAMAMOTO_HAORI.get()) || s.m_150930_(TalvaraBleachMod.AIZEN_HAORI.get())
                || s.m_150930_(TalvaraBleachMod.KISUKE_HAORI.get()) || s.m_150930_(TalvaraBleachMod.SOI_FON_HAORI.get()) || s.m_150930_(TalvaraBleachMod.SHUNSUI_HAORI.get())
                || s.m_150930_(TalvaraBleachMod.UNOHANA_HAORI.get()) || s.m_150930_(TalvaraBleachMod.HITSUGAYA_HAORI.get()) || s.m_150930_(TalvaraBleachMod.RANGIKU_HAORI.get())
                || s.m_150930_(TalvaraBleachMod.GIN_HAORI.get());
    }

    /** dress the player in the spirit clothing their zanpakuto wears, keeping the rest */
    private static void giveOutfit(ServerPlayer player, int idx) {
        Item chestItem = outfitChest(idx);
        ItemStack curChest = player.m_6844_(EquipmentSlot.CHEST);
        // swap only if the chest slot holds a DIFFERENT character's spirit clothing and the player
        // does not already have this one
        if (isCharacterHaori(curChest) && !curChest.m_150930_(chestItem) && !hasItem(player, chestItem)) {
            // Example: Rukia's piece worn, idx 0, and no Ichigo piece anywhere: the Rukia stack is
            // copied, Ichigo's piece is equipped, and the copy goes to the inventory or is
            // dropped, so the old piece survives the slot being overwritten.
            ItemStack old = curChest.m_41777_();
            player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chestItem));
            if (!player.m_150109_().m_36054_(old)) player.m_36176_(old, false);
        } else {
            // Covers every other chest: an empty slot is equipped, ordinary or captain armour
            // stays on with the piece stored, and a piece already owned, worn or not, is skipped
            // by give.
            give(player, EquipmentSlot.CHEST, chestItem);
        }
        // Legs and feet are the same for all fourteen outfits and follow give's once-only rule.
        give(player, EquipmentSlot.LEGS, TalvaraBleachMod.HAKAMA.get());
        give(player, EquipmentSlot.FEET, TalvaraBleachMod.TABI_SANDALS.get());
        // Only indices 2, 3 and 5 add a head piece; the other outfits leave the head slot alone.
        Item extra = switch (idx) {
            case 2 -> TalvaraBleachMod.KENSEIKAN.get();
            case 3 -> TalvaraBleachMod.SOUL_REAPER_HEADBAND.get();
            case 5 -> TalvaraBleachMod.AIZEN_GLASSES.get();
            default -> null;
        };
        if (extra != null) give(player, EquipmentSlot.HEAD, extra);
    }

    /** candy use: without a stored choice, rolls a random zanpakuto and starts the inner-world name trial;
     *  otherwise re-runs the ceremony when the bound blade or outfit is missing. returns the use duration */
    public static int handleCandy(ServerLevel level, ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        // No stored choice means a first-time bond.
        if (!tag.m_128441_(CHOSEN)) {
            // A candy eaten during the trial only heals: a second trial would store the Inner
            // World as the way home.
            if (player.m_9236_().m_46472_().equals(Realms.INNER_WORLD)) return 0;
            // first candy: roll a spirit and send the player into the inner-world name trial
            int roll = level.f_46441_.m_188503_(SoulBond.NAMES.length);
            // The roll is uniform over all fourteen indices, 13 included, and goes only to the
            // trial; this method stores nothing.
            InnerWorldManager.enterNameTrial(player, roll);
            // 60 is the use duration handed back, the same as after a ceremony; the 0 returned
            // from the Inner World means no use.
            return 60;
        }
        // Clamps the stored value into 0..13, e.g. 20 becomes 13 and -3 becomes 0, so ceremony's
        // array lookups stay in range.
        int chosen = Math.max(0, Math.min(SoulBond.NAMES.length - 1, tag.m_128451_(CHOSEN)));
        ItemStack chestNow = player.m_6844_(EquipmentSlot.CHEST);
        // True only when the chest holds a different character's piece; an empty chest or ordinary
        // armour leaves it false.
        boolean haoriMissing = isCharacterHaori(chestNow) && !chestNow.m_150930_(outfitChest(chosen));
        // re-offer ceremony for already-chosen characters only when something is actually missing
        if (holdsOwnBlade(player) && hasItem(player, outfitChest(chosen)) && !haoriMissing) return 0;
        // Reached when the own blade is gone, the chosen chest piece is nowhere in the inventory,
        // or another character's piece is worn. Example: a player who lost only the blade gets it
        // reforged, and giveOutfit finds every piece and gives nothing.
        ceremony(level, player, chosen, true);
        return 60; // 3-second casting
    }

    /** the release ceremony: particle spiral and messages, then grants the bound blade and its
     *  spirit clothing. `recall` = re-select vs first-time */
    public static void ceremony(ServerLevel level, ServerPlayer player, int idx, boolean recall) {
        // Both tables have fourteen entries indexed like NAMES; prim colours the first helix and
        // the final sphere, sec the opposite helix.
        ParticleOptions[] prim = {
                Powers.BLACK, Powers.ICE, Powers.PETAL, Powers.BONE, Powers.FIRE, Powers.SHADOW,
                Powers.CRIMSON, Powers.GOLD, Powers.SHADOW, Powers.HEAL, Powers.ICE, Powers.SOULWHITE,
                Powers.QUINCY, Powers.SOULWHITE
        };
        ParticleOptions[] sec = {
                Powers.CRIMSON, Powers.FROST, ParticleTypes.f_276452_,
                Powers.CRIMSON, Powers.GOLD, Powers.QUINCY, Powers.FIRE, Powers.GOLD, Powers.BLACK,
                Powers.CRIMSON, Powers.FROST, Powers.SHADOW, Powers.SOULWHITE, Powers.GOLD
        };
        // The modulo keeps i below fourteen for indices of fourteen or more.
        int i = idx % prim.length;
        Fx.snd(level, player.m_20182_(), SoundEvents.f_11736_, 1f, 1.5f);
        // The true flag sends this opening line as an overlay message, unlike the false chat
        // messages at the end.
        player.m_5661_(Component.m_237113_(recall ? "§6Your zanpakuto answers the call..." : "§6A spirit stirs within you..."), true);
        Sched.loop(44, t -> {
            // Once the player is removed, the step returns false and draws nothing more.
            if (player.m_213877_()) return false;
            Vec3 c = player.m_20182_();
            // f is 2.4 at t 0 and shrinks 0.045 per step, e.g. 1.95 at t 10, tightening the
            // spiral; the 0.4 floor stops the helix radius from going lower.
            double f = 2.4 - t * 0.045;
            Fx.helix(level, prim[i], c, 3.0, Math.max(0.4, f), 2.0, 24, t * 0.45);
            // Offsetting the phase by pi puts this strand opposite the first on the same radius.
            Fx.helix(level, sec[i], c, 3.0, Math.max(0.4, f), 2.0, 24, t * 0.45 + Math.PI);
            // The ring sits 0.1 above the feet, 0.4 wider than the helices, and turns the other
            // way through -t.
            Fx.ring(level, ParticleTypes.f_123810_,
                    c.m_82520_(0, 0.1, 0), f + 0.4, 14, -t * 0.2);
            // Every 11th step plays a note whose pitch climbs 0.02 per step: 0.6 at t 0, 1.04 at t
            // 22.
            if (t % 11 == 0) Fx.snd(level, c, SoundEvents.f_144243_, 1f, 0.6f + t * 0.02f);
            return true;
        });
        // The delay of 44 matches the loop length, so the grant follows the spiral; a removed
        // player is given nothing.
        Sched.later(44, () -> {
            if (player.m_213877_()) return;
            // only forge a new blade if the player holds none bound to them
            if (!holdsOwnBlade(player)) {
                // Any held blade bound to the player blocks forging, even a different zanpakuto,
                // so a recall never adds a second bound blade.
                ItemStack stack = new ItemStack(SoulBond.blade(idx));
                SoulBond.bind(stack, player);
                // The stack is bound before it is stored, so a dropped blade from a full inventory
                // still belongs to the player.
                if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            }
            // dress the spirit clothing that zanpakuto's owner wore
            SoulBond.giveOutfit(player, idx);
            // The closing effects are centred one block above the feet.
            Vec3 c = player.m_20182_().m_82520_(0, 1, 0);
            Fx.sphere(level, prim[i], c, 2.2, 50);
            Fx.p(level, ParticleTypes.f_123747_, c, 1, 0, 0);
            Fx.snd(level, c, SoundEvents.f_12090_, 0.7f, 1.6f);
            // §6 is gold and §l bold; recall picks the return line over the first-bond
            // announcement, and NAMES is indexed by idx directly, not by the wrapped i.
            player.m_5661_(Component.m_237113_(recall ? "§6" + SoulBond.NAMES[idx] + " returns to you."
                    : "§6§l" + SoulBond.NAMES[idx] + " has chosen you as its owner!"), false);
            player.m_5661_(Component.m_237113_("§7" + SoulBond.NAMES[idx] + ": §f" + SoulBond.VOICE[idx]), false);
            // For indices 0 to 13 the name comes from OUTFIT_OWNER; the fallback is reached only
            // for larger indices.
            String who = idx < OUTFIT_OWNER.length ? OUTFIT_OWNER[idx] : "a Soul Reaper Captain";
            player.m_5661_(Component.m_237113_("§6You are clothed in " + who
                    + "'s spirit clothing. It protects you, and will shield you from one killing blow every 3 minutes."), false);
        });
    }
}
