/*
 * Keeps the client's copy of the player's spirit stats, skill points, combo step and unlocked
 * skill ids in static fields that the HUD and the skill tree screen read every frame. The bulk
 * setters overwrite fields from an int array, a set of floats or a collection, and like setReiatsu
 * they return unchanged unless FMLEnvironment.dist is CLIENT. The single-value setters and the
 * unlockLocal methods skip that check. Race and Zanpakuto unlocks are kept in two separate sets.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.progression.StatManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ClientHudState {
    /**
     * level starts at 1 and setStats never stores less than 1; the other ints start at 0.
     */
    private static int reiatsu, race, level = 1, xp, energy, selected, avatar;
    private static int zanpakutoId;
    private static float stamina = 100f, maxStamina = 100f, mentalStability = 100f;
    private static int auraState = StatManager.AURA_BALANCED;
    private static int skillPoints = 0;
    private static int comboStep = 0;
    private static final Set<String> UNLOCKED_SKILLS = new HashSet<>();
    private static final Set<String> UNLOCKED_ZAN_SKILLS = new HashSet<>();

    private ClientHudState() {}

    public static void setReiatsu(int value) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The value is clamped to 0–100, so 130 stores 100 and -5 stores 0.
            reiatsu = Math.max(0, Math.min(100, value));
        }
    }
    public static int reiatsu() { return reiatsu; }

    public static void setStats(int[] stats) {
        // Arrays shorter than 6 are ignored entirely. Entries map by index to race, level, xp,
        // energy, selected and avatar, and a seventh entry, when present, sets zanpakutoId.
        if (FMLEnvironment.dist != Dist.CLIENT || stats.length < 6) return;
        race = stats[0];
        // A level of 0 or below from the array is stored as 1.
        level = Math.max(1, stats[1]);
        xp = stats[2];
        energy = stats[3];
        selected = stats[4];
        avatar = stats[5];
        if (stats.length >= 7) zanpakutoId = stats[6];
    }

    public static void setExtendedStats(float stam, float maxStam, float stability, int aura, int sp) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        stamina = stam;
        maxStamina = maxStam;
        mentalStability = stability;
        auraState = aura;
        skillPoints = sp;
    }

    public static void setUnlockedSkills(Collection<String> skills) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        // Replaces the whole set, so ids missing from the new collection are dropped, including
        // any added by unlockLocalSkill.
        UNLOCKED_SKILLS.clear();
        UNLOCKED_SKILLS.addAll(skills);
    }
    public static void setZanpakutoId(int id) { zanpakutoId = id; }
    public static int zanpakutoId() { return zanpakutoId; }
    /**
     * Adds one id with no dist check; the next setUnlockedSkills call replaces the set.
     */
    public static void unlockLocalSkill(String skillId) { UNLOCKED_SKILLS.add(skillId); }
    public static boolean hasSkill(String skillId) { return UNLOCKED_SKILLS.contains(skillId); }

    public static void setUnlockedZanSkills(Collection<String> skills) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        UNLOCKED_ZAN_SKILLS.clear();
        UNLOCKED_ZAN_SKILLS.addAll(skills);
    }
    public static void unlockLocalZanSkill(String skillId) { UNLOCKED_ZAN_SKILLS.add(skillId); }
    public static boolean hasZanSkill(String skillId) { return UNLOCKED_ZAN_SKILLS.contains(skillId); }

    public static void setSelected(int index) { selected = index; }

    public static int race() { return race; }
    public static int level() { return level; }
    public static int xp() { return xp; }
    public static int energy() { return energy; }
    public static int selected() { return selected; }
    public static int avatar() { return avatar; }

    public static float stamina() { return stamina; }
    public static float maxStamina() { return maxStamina; }
    public static float mentalStability() { return mentalStability; }
    public static int auraState() { return auraState; }
    public static int skillPoints() { return skillPoints; }
    public static int comboStep() { return comboStep; }
    public static void setComboStep(int step) { comboStep = step; }
}
