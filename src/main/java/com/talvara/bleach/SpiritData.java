package com.talvara.bleach;

import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.StatManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Spirit profile stored on ServerPlayer.getPersistentData().
 *
 * <p>Progression model:
 * <ul>
 *   <li>Level 1..30 from kills + damage taken (cap at 30).</li>
 *   <li>+2 Skill Points per level.</li>
 *   <li>Spirit Energy scales with level: {@code 100 + level * 8} → 340 at level 30.</li>
 *   <li>Damage bonus: {@code 1 + (level-1) * 0.015} → ~1.43× at 30.</li>
 *   <li>Regen rate scales with level, the Reiatsu Flow node and standing still while sneaking.</li>
 * </ul>
 */
public final class SpiritData {
    public static final String LEVEL = "bruddableach_level";
    public static final String XP = "bruddableach_xp";
    public static final String ENERGY = "bruddableach_energy";
    public static final String SELECTED = "bruddableach_skill_sel";
    public static final String CHOSEN_RACE = "bruddableach_race_chosen";
    public static final String AVATAR = "bruddableach_avatar_stage";
    public static final String GOT_QUINCY_SWORD = "bruddableach_got_quincy_sword";
    public static final String GOT_HOLLOW_MASK = "bruddableach_got_hollow_mask";
    public static final String KILLS = "bruddableach_kill_count";
    public static final int MAX_LEVEL = 30;

    private SpiritData() {
    }

    public static int level(Player player) {
        int raw = player.getPersistentData().m_128451_(LEVEL);
        // Missing or non-positive levels read as 1, so new players start at level 1.
        return raw <= 0 ? 1 : Math.min(MAX_LEVEL, raw);
    }

    public static int xp(Player player) { return player.getPersistentData().m_128451_(XP); }

    /**
     * Level 1 needs 70 XP, level 29 needs 910.
     */
    public static int xpNeeded(int level) { return 40 + level * 30; }

    public static int maxEnergy(int level) { return 100 + level * 8; }

    /**
     * 0 = Human, 1 = Soul Reaper, 2 = Hollow, 3 = Quincy; stored under the "faction" key.
     */
    public static int race(Player player) {
        // Clamped to 0..3, so unexpected stored values fall to Human or Quincy.
        return Math.max(0, Math.min(3, player.getPersistentData().m_128451_("bruddableach_faction")));
    }

    public static int energy(Player player) {
        CompoundTag data = player.getPersistentData();
        int max = maxEnergy(level(player));
        // Without an ENERGY tag, falls back to the legacy percentage key; with neither, the player
        // starts full.
        if (!data.m_128441_(ENERGY)) {
            if (!data.m_128441_("bruddableach_reiatsu")) {
                return max;
            } else {
                int percent = data.m_128451_("bruddableach_reiatsu");
                // Example at level 1 (max 108): 50 percent gives 54.
                return Math.max(0, Math.min(max, percent * max / 100));
            }
        }
        return Math.max(0, Math.min(max, data.m_128451_(ENERGY)));
    }

    public static void setEnergy(Player player, int value) {
        int max = maxEnergy(level(player));
        int clamped = Math.max(0, Math.min(max, value));
        player.getPersistentData().m_128405_(ENERGY, clamped);
        // Also mirror the value as a percentage under the reiatsu key.
        player.getPersistentData().m_128405_("bruddableach_reiatsu", clamped * 100 / max);
    }

    /** At level 30 a player sits at ~1.43×. */
    public static float damageBonus(Player player) {
        return 1.0f + (level(player) - 1) * 0.015f;
    }

    public static void addXp(ServerPlayer player, int amount) {
        if (amount <= 0) return;
        CompoundTag data = player.getPersistentData();
        int level = level(player);
        if (level >= MAX_LEVEL) return;
        int xp = data.m_128451_(XP) + amount;
        boolean leveled = false;
        // One large award can cross several levels; leftover XP carries into the next level.
        while (level < MAX_LEVEL && xp >= xpNeeded(level)) {
            xp -= xpNeeded(level);
            level++;
            leveled = true;
        }
        data.m_128405_(LEVEL, level);
        // XP is zeroed at the cap so nothing accumulates once levelling stops.
        data.m_128405_(XP, level >= MAX_LEVEL ? 0 : xp);
        if (leveled) {
            // Only 2 skill points are granted per call even if several levels were gained.
            setEnergy(player, maxEnergy(level));
            StatManager.addSkillPoints(player, 2);
            player.m_5661_(Component.m_237113_("§b§lSpirit level up! §fYou are now level " + level + " §6(+2 Skill Points)§f. Open the Spirit Menu (G) or Skill Tree (K)!"), false);
        }
    }

    /** One regen step with level + node scaling. */
    public static void regen(ServerPlayer player) {
        int level = level(player);
        // Level 1 regenerates 1, level 8 gives 2, level 30 gives 4 per step.
        int base = 1 + level / 8;
        if (BleachSkillTree.hasSkill(player, "core_reiatsu_flow")) {
            // With the node, 2 becomes 3 and 4 becomes 6.
            base = (int) (base * 1.35f) + 1;
        }
        // Sneak-to-charge: 4× regen while crouching still.
        if (player.m_6144_() && player.m_20184_().m_165925_() < 0.0004) {
            base *= 4;
            Fx.ring(player.m_284548_(), Powers.SOULWHITE, player.m_20182_().m_82520_(0, 0.1, 0), 1.2, 8);
        }
        setEnergy(player, energy(player) + base);
    }

    public static void sync(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int zan = SoulBond.getActiveZanpakuto(player);
        // Avatar stage is read raw from the tag, not clamped like SpiritAvatar.stage.
        TalvaraBleachNetwork.syncStats(player, race(player), level(player), xp(player), energy(player),
                data.m_128451_(SELECTED), data.m_128451_(AVATAR), zan);
        TalvaraBleachNetwork.syncSkillsToClient(player);
        TalvaraBleachNetwork.syncZanSkillsToClient(player);
    }
}
