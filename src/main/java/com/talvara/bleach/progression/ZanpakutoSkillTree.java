/*
 * Defines a fixed catalogue of skill nodes grouped by Zanpakuto id, built once in a static
 * initializer. It tracks which nodes each player has unlocked as a list of id strings in the
 * player's persistent NBT data. Queries read that list back into a set, and damageMultiplier
 * counts only the unlocked nodes that belong to the player's active Zanpakuto. Unlocking first
 * runs canUnlock's checks (level, skill points, bond, parents), then spends points through
 * StatManager, appends the id to the NBT list, messages the player and syncs stats. The class
 * keeps no per-player state of its own; all of it lives in the player's persistent tag.
 */
package com.talvara.bleach.progression;

import com.talvara.bleach.SoulBond;
import com.talvara.bleach.SpiritData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-Zanpakuto skill tree. Each Zanpakuto id has its own set of branching,
 * prerequisite-gated skill nodes.
 *
 * Prerequisites enforced at unlock time. Skill points from StatManager.
 */
public final class ZanpakutoSkillTree {

    /**
     * Key under which unlocked ids are stored in the player's persistent data. Both the reads and
     * the write in unlockSkill use it, so changing it leaves unlocks saved under the old key
     * unread.
     */
    public static final String UNLOCKED_ZAN_SKILLS = "bruddableach_zan_skills";

    /**
     * The private constructor keeps this static-only holder from being instantiated outside the
     * class.
     */
    private ZanpakutoSkillTree() {}

    // ── Node Definition ─────────────────────────────────────────────────────

    public record ZanSkillNode(
            String               id,
            String               name,
            String               description,
            int                  cost,
            int                  minLevel,
            /** 0=Tensa Zangetsu, … 13=Asauchi */
            int                  zanpakutoId,
            /** Grid position for UI layout (0-based column, row). */
            int                  gridX,
            int                  gridY,
            List<String>         parentIds
    ) {}

    // ── All Nodes ────────────────────────────────────────────────────────────

    private static final Map<String, ZanSkillNode>      ALL_NODES  = new LinkedHashMap<>();
    /**
     * Maps each Zanpakuto id to its node ids in registration order. ALL_NODES is insertion-ordered
     * too, so both follow the order of the reg calls below. Both maps are filled only during class
     * initialisation and are only read afterwards.
     */
    private static final Map<Integer, List<String>>     BY_ZAN     = new HashMap<>();

    static {
        // Tensa Zangetsu (id=0)
        reg("z0_getsuga_enhance", "Getsuga Enhancement",
                "+30% Getsuga Tensho damage and projectile range.", 1, 3, 0, 0, 0);
        // Arguments after the description are cost, minimum level, Zanpakuto id, grid column, grid
        // row, then zero or more parent ids. This node sits one column right of its parent on the
        // same row, which is the layout the main-line chains here follow.
        reg("z0_black_reiatsu", "Black Reiatsu Shroud",
                "Passive black reiatsu aura; deals 2 damage to nearby enemies every 2 seconds.", 2, 7, 0, 1, 0, "z0_getsuga_enhance");
        reg("z0_mugetsu_prep", "Mugetsu Convergence",
                "Extends Tensa Zangetsu Burst duration by 50% and adds lifesteal on hit.", 2, 12, 0, 2, 0, "z0_black_reiatsu");
        reg("z0_final_getsuga", "Final Getsuga Tensho",
                "Transcend into Mugetsu: one-shot annihilation nova consuming all remaining Reiatsu.", 4, 20, 0, 3, 0, "z0_mugetsu_prep");
        // This is a branch node on row 1 whose parent is in the middle of the chain. It needs
        // z0_black_reiatsu but none of the later main-line nodes.
        reg("z0_dangai", "Dangai Refinement",
                "Training in the Dangai time-stop corridor; all ability damage +20%.", 3, 15, 0, 2, 1, "z0_black_reiatsu");

        // id=1
        reg("z1_ice_surge", "Ice Surge",
                "Some no Mai freeze ticks increased; targets remain Slowed longer.", 1, 3, 1, 0, 0);
        reg("z1_absolute_zero", "Absolute Zero",
                "All ice abilities now apply Slowness IV for 3 seconds on hit.", 2, 8, 1, 1, 0, "z1_ice_surge");
        reg("z1_white_dance", "White Dance",
                "Hakuren avalanche arc is 40% wider and deals 40% more damage.", 2, 12, 1, 2, 0, "z1_absolute_zero");
        reg("z1_frozen_world", "All Things' End",
                "Declare Absolute Zero: freeze every entity within 10 blocks solid.", 4, 20, 1, 3, 0, "z1_white_dance");
        reg("z1_shirafune_ex", "Shirafune Extension",
                "Ice-reconstituted blade extends 2x further and pierces shields.", 2, 10, 1, 1, 1, "z1_ice_surge");

        // id=2
        reg("z2_petal_speed", "Petal Velocity",
                "Petal Storm orbits 50% faster, landing more hits per rotation.", 1, 3, 2, 0, 0);
        reg("z2_kageyoshi", "Kageyoshi Mastery",
                "Petal Tornado covers a wider AoE and lingers 3 seconds longer.", 2, 8, 2, 1, 0, "z2_petal_speed");
        reg("z2_hakuteiken", "Hakuteiken Perfection",
                "White Emperor Sword plunge hits 3 times and leaves a holy energy residue.", 3, 14, 2, 2, 0, "z2_kageyoshi");
        reg("z2_scatter", "Scatter Without End",
                "Passive in Bankai: petals orbit you indefinitely, dealing continuous damage.", 3, 18, 2, 3, 0, "z2_hakuteiken");
        reg("z2_gokei", "Gokei Mastery",
                "Petal Prison sphere contracts faster and deals 50% more crushing damage.", 2, 10, 2, 1, 1, "z2_petal_speed");

        // Zabimaru (id=3)
        reg("z3_serpent_whip", "Serpent Whip",
                "Whip-strike range increased by 3 blocks.", 1, 3, 3, 0, 0);
        reg("z3_cannon_boost", "Hikotsu Taiho Boost",
                "Baboon Cannon fires a second shot and has 50% longer range.", 2, 8, 3, 1, 0, "z3_serpent_whip");
        reg("z3_sogyo_master", "Sogyo Mastery",
                "Serpent Coil applies Poison II and the binding lingers 2 seconds longer.", 2, 12, 3, 2, 0, "z3_cannon_boost");
        reg("z3_hihio", "Hihio Zabimaru",
                "Bankai manifestation: a bone serpent appears and lunges at nearby foes.", 4, 20, 3, 3, 0, "z3_sogyo_master");
        reg("z3_slam", "Bone Slam",
                "Combo finisher slams the whip down in an AoE ground-stun.", 2, 10, 3, 1, 1, "z3_serpent_whip");

        // id=4
        reg("z4_eternal_flame", "Eternal Flame",
                "Passive walking fire aura; enemies stepping close are set ablaze.", 1, 5, 4, 0, 0);
        reg("z4_inferno_shield", "Ryujin Barrier",
                "A fire pillar intercepts and destroys incoming projectiles.", 2, 10, 4, 1, 0, "z4_eternal_flame");
        reg("z4_jakkaen", "Jakuho Raikoben",
                "Compressed fire missile with a short homing arc and massive blast.", 3, 15, 4, 2, 0, "z4_inferno_shield");
        reg("z4_ennetsu_jigoku", "Ennetsu Jigoku",
                "Walls of roaring hell-fire close in on the target; no escape.", 5, 22, 4, 3, 0, "z4_jakkaen");
        reg("z4_fire_clone", "Flame Clone",
                "Summon a decoy made of fire that detonates on contact.", 2, 12, 4, 1, 1, "z4_eternal_flame");

        // id=5
        reg("z5_illusion_step", "Perfect Illusion",
                "The attack executed immediately after Shunpo is invisible to the target.", 1, 5, 5, 0, 0);
        reg("z5_shatter", "Shatter: Complete Hypnosis",
                "All enemies within 12 blocks are confused and blindness-afflicted for 6s.", 3, 10, 5, 1, 0, "z5_illusion_step");
        reg("z5_zanpakuto_master", "Zanpakuto Mastery",
                "+25% ability damage; attacks apply Blindness on hit.", 2, 15, 5, 2, 0, "z5_shatter");
        reg("z5_hogyoku", "Hogyoku Fragment",
                "Brief invincibility window triggered on right-click dodge.", 4, 20, 5, 3, 0, "z5_zanpakuto_master");
        reg("z5_mirror", "Mirror Clone",
                "Summon a shadow duplicate that fights alongside you for 10s.", 3, 12, 5, 1, 1, "z5_illusion_step");

        // Benihime (id=6)
        reg("z6_crimson_mesh", "Hiasobi Benihime",
                "Impact point is draped in a crimson fire net dealing burn damage.", 1, 3, 6, 0, 0);
        reg("z6_reversal_ex", "Reversal Mastery",
                "Crimson Reversal also heals 6 HP on successful hit.", 2, 8, 6, 1, 0, "z6_crimson_mesh");
        reg("z6_red_rain", "Kamisori Benihime",
                "Razor crimson slashes rain down from above onto the target area.", 2, 12, 6, 2, 0, "z6_reversal_ex");
        reg("z6_shibari", "Shibari Benihime",
                "Crimson energy tendrils bind the target in place for 4 seconds.", 2, 15, 6, 3, 0, "z6_red_rain");
        // Tree 6 has no row 1 branch; its main line runs five nodes deep, out to column 4.
        reg("z6_energy_burst", "Urahara's Release",
                "Release stored Reiatsu in a concentrated forward burst.", 3, 18, 6, 4, 0, "z6_shibari");

        // id=7
        reg("z7_hornet_sting", "Hornet Sting",
                "Rapid three-sting combo with each hit applying Poison.", 1, 3, 7, 0, 1);
        // Tree 7 has two roots with no parents: Hornet Sting, registered just above on row 1, and
        // this node on row 0. The row 0 chain descends from this node, while Stealth Step descends
        // from Hornet Sting.
        reg("z7_death_mark", "Nigeki Kessatsu",
                "Mark a target: the next hit on the exact same spot deals massive bonus damage.", 2, 5, 7, 0, 0);
        reg("z7_flash_sting", "Flash Sting",
                "Shunpo + immediate sting strike combo in one fluid motion.", 2, 8, 7, 1, 0, "z7_death_mark");
        reg("z7_jakuho", "Jakuho Raikoben",
                "Bankai missile that vaporises a 5-block AoE on detonation.", 4, 18, 7, 2, 0, "z7_flash_sting");
        reg("z7_stealth_step", "Stealth Step",
                "Your Shunpo leaves no particle trail; enemies lose target lock.", 2, 12, 7, 1, 1, "z7_hornet_sting");

        // id=8
        reg("z8_wind_dance", "Flower Wind Rage",
                "Flower Gale deals 50% more damage and has a wider sweep.", 1, 3, 8, 0, 0);
        reg("z8_irooni", "Irooni: Color Game",
                "Declare a color — all hits made while in that stance deal triple damage.", 3, 10, 8, 1, 0, "z8_wind_dance");
        reg("z8_takaoni", "Takaoni: Height Game",
                "Attacking from a position higher than the target deals double damage.", 2, 12, 8, 2, 0, "z8_irooni");
        reg("z8_bushogoma", "Bushogoma: Spinning Wind",
                "A wind cyclone that actively follows and batters a targeted enemy.", 3, 16, 8, 3, 0, "z8_takaoni");
        reg("z8_okiro", "Okiro: Wake-Up Game",
                "An enemy briefly affected by Slowness takes 4x damage on your next strike.", 2, 14, 8, 1, 1, "z8_wind_dance");

        // Minazuki (id=9)
        reg("z9_heal_pulse", "Healing Pulse",
                "Passive: restore 1 HP per second while holding Minazuki.", 1, 3, 9, 0, 0);
        reg("z9_aoe_heal", "Area Kaido",
                "Heal yourself and nearby allies in a 5-block radius.", 2, 8, 9, 1, 0, "z9_heal_pulse");
        reg("z9_acid_bloom", "Acid Bloom",
                "Minazuki releases corrosive fluid; targets suffer Poison III.", 2, 12, 9, 2, 0, "z9_aoe_heal");
        reg("z9_swallow", "Minazuki: Swallow",
                "Briefly enter Minazuki's body and emerge fully healed.", 4, 18, 9, 3, 0, "z9_acid_bloom");
        reg("z9_blood_frenzy", "Hidden Bloodlust",
                "Unohana's dark side unleashed: +50% damage for 10 seconds.", 3, 15, 9, 1, 1, "z9_heal_pulse");

        // Hyorinmaru (id=10)
        reg("z10_ice_wing", "Hyorinmaru Wings",
                "Ice wings emerge granting Slow Fall and Speed I.", 1, 3, 10, 0, 0);
        reg("z10_emperor_ice", "Emperor of Ice",
                "All ice attacks have a 30% chance to fully freeze the target solid.", 2, 8, 10, 1, 0, "z10_ice_wing");
        reg("z10_hyoten_hyakkaso", "Hyoten Hyakkaso",
                "Ice flowers bloom across the enemy's body: a 100-petal prison.", 3, 14, 10, 2, 0, "z10_emperor_ice");
        reg("z10_absolute_ruler", "Daiguren Hyorinmaru",
                "Ice dragon form: all ice buffs combined in an overwhelming aura.", 4, 20, 10, 3, 0, "z10_hyoten_hyakkaso");
        reg("z10_dragon_summon", "Ice Dragon Summon",
                "Ryusenka summons a persistent ice dragon orbit aura.", 2, 10, 10, 1, 1, "z10_ice_wing");

        // id=11
        reg("z11_ash_cloud_ex", "Enhanced Ash Cloud",
                "Ash Cloud lingers 3x longer in the air.", 1, 3, 11, 0, 0);
        reg("z11_ash_form", "Ash Body",
                "Take 30% less damage while any ash ability is active.", 2, 8, 11, 1, 0, "z11_ash_cloud_ex");
        reg("z11_cutting_ash", "Cutting Ash",
                "Ash Spiral deals 50% more slicing damage.", 2, 12, 11, 2, 0, "z11_ash_form");
        reg("z11_ash_world", "Ash World",
                "Flood the entire area in suffocating ash; all enemies take damage.", 3, 18, 11, 3, 0, "z11_cutting_ash");
        reg("z11_clinging_ash", "Clinging Ash",
                "Ash Veil now blinds any enemy who enters it.", 2, 10, 11, 1, 1, "z11_ash_cloud_ex");

        // Shinso (id=12)
        reg("z12_thousand_ri", "Shoot to Kill",
                "Extending stab range increases to 40 blocks at bullet speed.", 2, 5, 12, 0, 0);
        reg("z12_korose", "Ikorose, Shinso",
                "Instant-kill proc on targets below 20% HP.", 3, 12, 12, 1, 0, "z12_thousand_ri");
        reg("z12_bankai_reach", "Kamishini no Yari",
                "Bankai: the blade extends and retracts at godlike untrackable speed.", 3, 16, 12, 2, 0, "z12_korose");
        reg("z12_flicker", "Silver Flicker",
                "Disappear briefly for 1s after using any ability.", 2, 10, 12, 1, 1, "z12_thousand_ri");
        // The tree 12 branch is two deep: Dissolution requires Silver Flicker, which in turn
        // requires the root.
        reg("z12_dissolution", "Dissolution",
                "Poison applied by Shinso spreads to up to 3 nearby enemies.", 2, 14, 12, 2, 1, "z12_flicker");

        // Asauchi (id=13) — no Zanpakuto yet
        reg("z13_basic_mastery", "Basic Blade Mastery",
                "+15% melee damage with the Soul Reaper Blade.", 1, 1, 13, 0, 0);
        reg("z13_konso", "Konso Mastery",
                "Konso has wider range and grants bonus Spirit XP.", 1, 3, 13, 1, 0, "z13_basic_mastery");
        reg("z13_reiatsu_cut", "Reiatsu Blade",
                "Attacks release small reiatsu bursts dealing AoE damage.", 2, 7, 13, 2, 0, "z13_konso");
        // The Asauchi tree is a single four-node chain with no branch.
        reg("z13_awakening", "Zanpakuto Calling",
                "Your Asauchi stirs — spirit resonance begins to awaken.", 3, 15, 13, 3, 0, "z13_reiatsu_cut");
    }

    /**
     * Builds the record, wraps the parent varargs in an immutable List.of, and indexes the node in
     * both maps. A call with no parents gives an empty list, and a null parent would throw. A
     * repeated id would replace the entry in ALL_NODES but be appended a second time in BY_ZAN.
     */
    private static void reg(String id, String name, String desc,
                             int cost, int minLvl, int zan, int gx, int gy, String... parents) {
        cost   = Math.max(10, cost);
        minLvl = Math.max(10, minLvl);
        ZanSkillNode node = new ZanSkillNode(id, name, desc, cost, minLvl, zan, gx, gy,
                List.of(parents));
        ALL_NODES.put(id, node);
        // The per-Zanpakuto list is created when the first node for that id is registered.
        BY_ZAN.computeIfAbsent(zan, k -> new ArrayList<>()).add(id);
    }

    // ── Query ────────────────────────────────────────────────────────────────

    public static List<ZanSkillNode> nodesForZanpakuto(int zanId) {
        // An unknown Zanpakuto id yields an empty list rather than null. A fresh list is built on
        // every call, so callers can modify it without touching the catalogue.
        List<String> ids = BY_ZAN.getOrDefault(zanId, List.of());
        List<ZanSkillNode> result = new ArrayList<>();
        for (String id : ids) {
            // Ids in BY_ZAN only come from reg, so this lookup finds a node; the null check just
            // skips any stray id.
            ZanSkillNode n = ALL_NODES.get(id);
            if (n != null) result.add(n);
        }
        return result;
    }

    /**
     * Returns null for an unknown id.
     */
    public static ZanSkillNode getNode(String id) { return ALL_NODES.get(id); }

    /**
     * Rebuilds the set from NBT on every call. The set is new each time, so adding to it does not
     * unlock anything. If the key is absent or does not hold a list, the result is empty.
     */
    public static Set<String> getUnlockedSkills(net.minecraft.world.entity.player.Player player) {
        Set<String> set = new HashSet<>();
        CompoundTag tag = player.getPersistentData();
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_(UNLOCKED_ZAN_SKILLS, 9)) {
            ListTag list = tag.m_128437_(UNLOCKED_ZAN_SKILLS, 8);
            // Duplicate ids in the stored list collapse into one entry in the set.
            for (int i = 0; i < list.size(); i++) set.add(list.m_128778_(i));
        }
        return set;
    }

    /** 1 + 0.06 * (#unlocked skills of the player's active Zanpakuto). Capped only by skill availability. */
    public static float damageMultiplier(net.minecraft.world.entity.player.Player player) {
        // A null player or a player with no unlocks at all gets no bonus, without querying the
        // bond.
        if (player == null) return 1.0f;
        Set<String> have = getUnlockedSkills(player);
        if (have.isEmpty()) return 1.0f;
        // Only nodes of the currently active Zanpakuto count; skills unlocked under another bond
        // stay stored but add nothing. For example, three unlocked nodes in the active tree plus
        // two in another give 1 + 0.06 * 3 = 1.18. A fully unlocked five-node tree gives 1.30.
        int zan = SoulBond.getActiveZanpakuto(player);
        int count = 0;
        for (ZanSkillNode node : nodesForZanpakuto(zan)) if (have.contains(node.id())) count++;
        return 1.0f + 0.06f * count;
    }

    /**
     * Each call re-reads and rebuilds the whole unlocked set from NBT.
     */
    public static boolean hasSkill(net.minecraft.world.entity.player.Player player, String skillId) {
        return getUnlockedSkills(player).contains(skillId);
    }

    // ── Unlock ───────────────────────────────────────────────────────────────

    public static boolean canUnlock(ServerPlayer player, String skillId) {
        // Checks run in this order and the first failure returns false: unknown id, already
        // unlocked, level below minLevel, too few skill points, bond to a different Zanpakuto, any
        // parent missing. Nothing is spent or written here.
        ZanSkillNode node = ALL_NODES.get(skillId);
        if (node == null || hasSkill(player, skillId)) return false;
        if (SpiritData.level(player) < node.minLevel()) return false;
        if (StatManager.skillPoints(player) < node.cost()) return false;

        // Player must be bonded to the right Zanpakuto
        int activeZan = SoulBond.getActiveZanpakuto(player);
        // A node can only be unlocked while its own Zanpakuto is active, so switching bonds blocks
        // further unlocks in the previous tree.
        if (activeZan != node.zanpakutoId()) return false;

        // All parents must be unlocked
        Set<String> unlocked = getUnlockedSkills(player);
        // Every listed parent is required; a root node with an empty parent list passes this loop.
        for (String p : node.parentIds()) {
            if (!unlocked.contains(p)) return false;
        }
        return true;
    }

    /**
     * Sequence is validate, spend, persist, notify, sync. If validation fails the method returns
     * false and changes nothing.
     */
    public static boolean unlockSkill(ServerPlayer player, String skillId) {
        if (!canUnlock(player, skillId)) return false;
        ZanSkillNode node = ALL_NODES.get(skillId);
        if (node == null) return false;
        // Points are spent before the id is written. If spending is refused, the method returns
        // false and the tag is left untouched.
        if (!StatManager.spendSkillPoints(player, node.cost())) return false;

        CompoundTag tag = player.getPersistentData();
        ListTag list;
        // Reuses the stored list when one exists. Otherwise it creates a list and puts it under
        // the key before adding, so the first unlock also creates the entry getUnlockedSkills
        // later reads.
        if (tag.m_128425_(UNLOCKED_ZAN_SKILLS, 9)) {
            list = tag.m_128437_(UNLOCKED_ZAN_SKILLS, 8);
        } else {
            list = new ListTag();
            tag.m_128365_(UNLOCKED_ZAN_SKILLS, list);
        }
        // Appends the id as a string tag, matching the string-typed read in getUnlockedSkills. The
        // hasSkill check in canUnlock keeps this path from adding the same id twice.
        list.add(StringTag.m_129297_(skillId));

        // Confirms the unlock to the player, with section-sign formatting codes styling the prefix
        // and the node name.
        player.m_5661_(Component.m_237113_(
                "§a§l[Zanpakuto Mastery] §f" + node.name() + " mastered!"), false);
        // Sync the player's extended stats after the unlock.
        StatManager.syncExtendedStats(player);
        // Reached only after points were spent and the id was stored.
        return true;
    }
}
