/*
 * Builds a fixed catalogue of skill nodes, grouped into branches, once in a static block. The
 * nodes go into an insertion-ordered map keyed by id. The ids a player has unlocked are stored as
 * a list in the player's persistent data under UNLOCKED_SKILLS, and every lookup copies that list
 * into a fresh set. Unlocking goes through canUnlock, which checks the id, level, points, race and
 * parent ids. It then spends points through StatManager, appends the id to the stored list, tells
 * the player and resyncs the client stats.
 */
package com.talvara.bleach.progression;

import com.talvara.bleach.SpiritData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public final class BleachSkillTree {
    /**
     * Key shared by the read path in getUnlockedSkills and the write path in unlockSkill; changing
     * it loses access to lists already stored under the old key.
     */
    public static final String UNLOCKED_SKILLS = "bruddableach_unlocked_skills";

    private BleachSkillTree() {}

    /**
     * Each branch pairs a display title and subtitle with a race id that canUnlock compares
     * against SpiritData.race; canUnlock skips that comparison for CORE, whose id is 0.
     */
    public enum Branch {
        SHINIGAMI("Soul Reaper (Shinigami)", "Zanjutsu, Hakuda, Hoho, and Zanpakuto release", 1),
        QUINCY("Quincy", "Reishi manipulation, Blut arts, and Vollständig", 3),
        HOLLOW("Hollow / Arrancar", "Hierro, Sonido, Cero mastery, and Resurrección", 2),
        CORE("Core Combat", "Universal spiritual constitution and stamina training", 0);

        private final String title;
        private final String subtitle;
        private final int raceId;

        Branch(String title, String subtitle, int raceId) {
            this.title = title;
            this.subtitle = subtitle;
            this.raceId = raceId;
        }

        public String getTitle() { return title; }
        public String getSubtitle() { return subtitle; }
        public int getRaceId() { return raceId; }
    }

    /**
     * Cost is in skill points and minLevel is compared with SpiritData.level. parentIds must all
     * be unlocked first. The cost and minLevel held here are the values after register adjusts
     * them, which can differ from the numbers written in the static block.
     */
    public record SkillNode(
            String id,
            String name,
            String description,
            Branch branch,
            int cost,
            int minLevel,
            int gridX,
            int gridY,
            List<String> parentIds
    ) {}

    /**
     * LinkedHashMap keeps registration order, so allNodes and nodesForBranch list nodes in the
     * order of the static block; a repeated id would replace the earlier node while keeping its
     * original position.
     */
    private static final Map<String, SkillNode> NODES = new LinkedHashMap<>();

    static {
        // --- UNIVERSAL CORE ---
        register("core_vitality", "Spiritual Fortitude", "+4 Max Health through condensed spiritual particles.", Branch.CORE, 1, 1, 0, 0);
        // Needs core_vitality; CORE nodes are stored exactly as written, so this costs 1 point at
        // level 2.
        register("core_stamina", "Iron Stamina", "+30 Maximum Stamina pool and faster resting recovery.", Branch.CORE, 1, 2, 1, 0, "core_vitality");
        register("core_reiatsu_flow", "Reiatsu Circulation", "+25% natural Reiatsu recovery rate.", Branch.CORE, 2, 5, 2, 0, "core_stamina");
        register("core_meditation", "Jinzen Focus", "+50% Mental Stability recovery rate while meditating.", Branch.CORE, 2, 8, 3, 0, "core_reiatsu_flow");

        // --- SHINIGAMI ---
        register("shini_zanjutsu_1", "Zanjutsu I: Blade Mastery", "+15% sword attack damage and lighter combo swing costs.", Branch.SHINIGAMI, 1, 1, 0, 1);
        // Written as cost 2 and level 5, but register stores this Shinigami node with cost 10 and
        // minLevel 10.
        register("shini_zanjutsu_2", "Zanjutsu II: Combo Flow", "Unlocks the 4th hit finisher in standard attack combo chains.", Branch.SHINIGAMI, 2, 5, 1, 1, "shini_zanjutsu_1");
        // Has no parent ids, so it starts a second chain in the branch that needs only level
        // (raised to 10) and points.
        register("shini_hoho_1", "Hoho: Flash Step", "Reduces Shunpo stamina cost by 30% and increases blink range.", Branch.SHINIGAMI, 1, 3, 0, 2);
        register("shini_senka", "Senka: Flashing Blossom", "Attacking immediately after Shunpo executes a blinding backstab strike.", Branch.SHINIGAMI, 2, 8, 1, 2, "shini_hoho_1");
        register("shini_kido_1", "Kido: Hadō Adept", "Empowers Hadō spells with +25% AoE blast radius and damage.", Branch.SHINIGAMI, 2, 6, 2, 1);
        register("shini_kido_2", "Kido: Bakudō Mastery", "Bakudō bindings last 50% longer and cost less Reiatsu.", Branch.SHINIGAMI, 2, 10, 2, 2, "shini_kido_1");
        register("shini_shikai", "Shikai Awakening", "Synchronize with your Zanpakuto spirit to release your blade's Shikai form.", Branch.SHINIGAMI, 3, 10, 3, 1, "shini_zanjutsu_2");
        // Written as cost 5 and level 20; register raises the cost to 10 and keeps level 20, which
        // is already above the floor.
        register("shini_bankai", "Bankai Mastery", "Achieve the pinnacle of Soul Reaper power: True Bankai manifestation.", Branch.SHINIGAMI, 5, 20, 4, 1, "shini_shikai");

        // --- QUINCY ---
        register("quincy_reishi_1", "Reishi Siphon", "Absorb surrounding spiritual atmospheric particles to replenish Reiatsu in combat.", Branch.QUINCY, 1, 1, 0, 1);
        // Quincy nodes pass through register unchanged, so this costs 1 point at level 4 as
        // written.
        register("quincy_hirenkyaku", "Hirenkyaku Step", "Ride platforms of condensed Reishi for zero-gravity air sliding.", Branch.QUINCY, 1, 4, 1, 1, "quincy_reishi_1");
        register("quincy_blut_vene", "Blut Vene: Iron Veins", "Infuse Reishi into blood vessels to gain +30% innate damage reduction.", Branch.QUINCY, 2, 6, 0, 2);
        register("quincy_blut_arterie", "Blut Arterie: Piercing Blood", "Infuse Reishi into arterial flow to critically pierce armor on strikes.", Branch.QUINCY, 2, 8, 1, 2, "quincy_blut_vene");
        register("quincy_sanrei", "Sanrei Glove Mastery", "Enables hyper-dense Reishi arrow barrages with tracking properties.", Branch.QUINCY, 3, 12, 2, 1, "quincy_hirenkyaku");
        register("quincy_letzt_stil", "Letzt Stil", "Releases all spirit limits for godlike power at the expense of stability.", Branch.QUINCY, 4, 16, 3, 1, "quincy_sanrei");
        register("quincy_vollstandig", "Quincy: Vollständig", "Manifest divine Reishi wings with boundless arrow rains and holy aura.", Branch.QUINCY, 5, 20, 4, 1, "quincy_letzt_stil");

        // --- HOLLOW ---
        register("hollow_devour", "Soul Consumption", "Consuming defeated souls instantly restores +15 Stamina and +10 Reiatsu.", Branch.HOLLOW, 1, 1, 0, 1);
        register("hollow_hierro", "Hierro: Steel Carapace", "Toughens the outer spirit shell, mitigating blunt force and projectile damage.", Branch.HOLLOW, 1, 4, 1, 1, "hollow_devour");
        register("hollow_sonido", "Sonido: Soundless Step", "High-velocity spatial shift that evades target lock-on.", Branch.HOLLOW, 2, 7, 0, 2);
        register("hollow_cero_mastery", "Cero Coronal", "Charge Cero and Bala blasts 40% faster with expanded detonation radii.", Branch.HOLLOW, 2, 10, 1, 2, "hollow_hierro");
        register("hollow_resurreccion", "Resurrección: Release", "Awaken sealed Hollow power into humanoid Arrancar weapon form.", Branch.HOLLOW, 4, 15, 2, 1, "hollow_cero_mastery");
        // Written as cost 5 and level 22; stored with cost 10 and level 22.
        register("hollow_segunda", "Segunda Etapa", "Transcend all Hollow boundaries into an apocalyptic dark entity.", Branch.HOLLOW, 5, 22, 3, 1, "hollow_resurreccion");
    }

    /**
     * Creates the node, stores it under its id and returns it. The varargs parents become an
     * immutable list through List.of, which rejects null elements. Example: the shini_kido_1 call
     * passes cost 2 and level 6 and is stored with cost 10 and level 10.
     */
    private static SkillNode register(String id, String name, String desc, Branch branch, int cost, int minLevel, int gx, int gy, String... parents) {
        // Shinigami and Hollow skills cost at least 10 points and need at least level 10
        if (branch == Branch.SHINIGAMI || branch == Branch.HOLLOW) {
            cost = Math.max(10, cost);
            minLevel = Math.max(10, minLevel);
        }
        SkillNode node = new SkillNode(id, name, desc, branch, cost, minLevel, gx, gy, List.of(parents));
        NODES.put(id, node);
        return node;
    }

    /**
     * Read-only view over the live map values in registration order; register is private and is
     * called only from the static block, so the contents are fixed once the class has loaded.
     */
    public static Collection<SkillNode> allNodes() {
        return Collections.unmodifiableCollection(NODES.values());
    }

    /**
     * Returns null for an unknown id; canUnlock and unlockSkill both test for that.
     */
    public static SkillNode getNode(String id) {
        return NODES.get(id);
    }

    /**
     * Scans every node into a new list in registration order; a branch with no nodes yields an
     * empty list rather than null.
     */
    public static List<SkillNode> nodesForBranch(Branch branch) {
        List<SkillNode> list = new ArrayList<>();
        for (SkillNode n : NODES.values()) {
            if (n.branch() == branch) list.add(n);
        }
        return list;
    }

    /**
     * Copies the stored ids into a new HashSet on each call, so duplicates collapse and changes to
     * the returned set never touch player data; a player with no stored list gets an empty set.
     */
    public static Set<String> getUnlockedSkills(Player player) {
        Set<String> set = new HashSet<>();
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128425_(UNLOCKED_SKILLS, 9)) {
            ListTag list = tag.m_128437_(UNLOCKED_SKILLS, 8);
            for (int i = 0; i < list.size(); i++) {
                set.add(list.m_128778_(i));
            }
        }
        return set;
    }

    /**
     * Each call rebuilds the whole set from player data just to test one id.
     */
    public static boolean hasSkill(Player player, String skillId) {
        return getUnlockedSkills(player).contains(skillId);
    }

    /**
     * Checks in order: known id, not already owned, level of at least minLevel, enough skill
     * points, race, and then every parent owned. The first failure returns false. The race test
     * passes when the branch is CORE, when the branch race id matches, or when the player's race
     * is 0. Example: a race-3 player at level 12 with 10 points who asks for shini_shikai fails at
     * the race step, because SHINIGAMI's id is 1.
     */
    public static boolean canUnlock(Player player, String skillId) {
        SkillNode node = NODES.get(skillId);
        if (node == null || hasSkill(player, skillId)) return false;
        int level = SpiritData.level(player);
        if (level < node.minLevel()) return false;
        if (StatManager.skillPoints(player) < node.cost()) return false;

        // Check Race Requirement
        int playerRace = SpiritData.race(player);
        if (node.branch() != Branch.CORE && node.branch().getRaceId() != playerRace && playerRace != 0) {
            return false;
        }

        // Check Parent Prerequisites
        Set<String> unlocked = getUnlockedSkills(player);
        for (String parent : node.parentIds()) {
            if (!unlocked.contains(parent)) return false;
        }
        return true;
    }

    /**
     * Only takes a ServerPlayer. Points are spent before the id is written, so a false from
     * spendSkillPoints returns before any list change. On success the id is appended, a chat
     * message names the skill by its display name, and StatManager pushes the lowered point total
     * to the client.
     */
    public static boolean unlockSkill(ServerPlayer player, String skillId) {
        if (!canUnlock(player, skillId)) return false;
        SkillNode node = NODES.get(skillId);
        if (node == null) return false;

        if (!StatManager.spendSkillPoints(player, node.cost())) return false;

        CompoundTag tag = player.getPersistentData();
        ListTag list;
        // When the key is absent, a new empty list is put under it before the add, so the first
        // unlock creates the stored list.
        if (tag.m_128425_(UNLOCKED_SKILLS, 9)) {
            list = tag.m_128437_(UNLOCKED_SKILLS, 8);
        } else {
            list = new ListTag();
            tag.m_128365_(UNLOCKED_SKILLS, list);
        }
        list.add(StringTag.m_129297_(skillId));
        player.m_5661_(Component.m_237113_("§a§l[Skill Mastered] §f" + node.name() + " unlocked!"), false);
        StatManager.syncExtendedStats(player);
        return true;
    }
}
