/*
 * Builds one ForgeConfigSpec with sections for combat, reiatsu, world, awakening, hollowMask and
 * pvp, and exposes each option as a static value that other code reads with get(). The static
 * block fills the builder section by section, and SPEC is built only afterwards. scaleDamage and
 * scaleCooldown apply the two combat multipliers each time they are called.
 */
package com.talvara.bleach;

import net.minecraftforge.common.ForgeConfigSpec;

/** Gameplay tuning options. */
public final class BleachConfig {

    /**
     * Shared builder; every push must be matched by a pop, or the options that follow land in the
     * wrong section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue COOLDOWN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue REIATSU_COST_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue INCURSIONS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue INCURSION_ARENA_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue SPIRITUAL_PRESSURE_SPAWNS;
    public static final ForgeConfigSpec.IntValue MAX_NEARBY_HOLLOWS;
    public static final ForgeConfigSpec.BooleanValue HOLLOW_EVOLUTION;
    public static final ForgeConfigSpec.BooleanValue HOLLOW_CONVERSION;
    public static final ForgeConfigSpec.IntValue MASK_CORRUPTION_SECONDS;
    public static final ForgeConfigSpec.BooleanValue HUMAN_START;
    public static final ForgeConfigSpec.IntValue AWAKENING_THRESHOLD;

    static {
        // Options defined between this push and the next pop are stored under the combat section.
        BUILDER.push("combat");
        DAMAGE_MULTIPLIER = BUILDER
                .comment("Scales damage from player weapon and Kido abilities.")
                .defineInRange("damageMultiplier", 1.0, 0.1, 5.0);
        COOLDOWN_MULTIPLIER = BUILDER
                .comment("Scales ability cooldowns. Lower values mean shorter cooldowns.")
                .defineInRange("cooldownMultiplier", 1.0, 0.1, 5.0);
        BUILDER.pop();

        BUILDER.push("reiatsu");
        REIATSU_COST_MULTIPLIER = BUILDER
                .comment("Scales the Reiatsu cost of weapon moves. 0 makes moves free.")
                .defineInRange("costMultiplier", 1.0, 0.0, 5.0);
        BUILDER.pop();

        BUILDER.push("world");
        INCURSIONS_ENABLED = BUILDER
                .comment("Garganta Incursions: on some nights a rift opens near a player and waves of Hollows emerge.")
                .define("incursionsEnabled", true);
        INCURSION_ARENA_BLOCKS = BUILDER
                .comment("If true, an incursion places a ring of blackstone and crying obsidian on open ground. Set false to never place blocks.")
                .define("incursionArenaBlocks", true);
        SPIRITUAL_PRESSURE_SPAWNS = BUILDER
                .comment("If true, players with very high Reiatsu attract roaming Hollows.")
                .define("spiritualPressureSpawns", true);
        MAX_NEARBY_HOLLOWS = BUILDER
                .comment("Spiritual-pressure spawns pause while this many Hollows are already within 48 blocks of the player.")
                .defineInRange("maxNearbyHollows", 8, 1, 64);
        HOLLOW_EVOLUTION = BUILDER
                .comment("If true, Hollows that devour souls (kill players, villagers or animals, or stand near their deaths) evolve: Weak Hollow, Menos Grande, Adjuchas, Vasto Lorde.")
                .define("hollowEvolution", true);
        BUILDER.pop();

        BUILDER.push("awakening");
        HUMAN_START = BUILDER
                .comment("If true, everyone starts as a Human and awakens on a death with enough spiritual awareness, then chooses a path. If false, new players choose their path as soon as they join.")
                .define("humanStart", true);
        AWAKENING_THRESHOLD = BUILDER
                .comment("Spiritual awareness (0-100) needed for a death to awaken a Human. Awareness grows from taking hits, killing monsters (+1) and Hollows (+4), and being near Hollows. 0 means the first death awakens.")
                .defineInRange("awarenessNeeded", 40, 0, 100);
        BUILDER.pop();

        BUILDER.push("hollowMask");
        MASK_CORRUPTION_SECONDS = BUILDER
                .comment("Seconds of continuous Hollow Mask wearing before the wearer goes berserk. Power rises along the way and health drains after 50%. 0 disables corruption.")
                .defineInRange("corruptionSeconds", 90, 0, 3600);
        BUILDER.pop();

        BUILDER.push("pvp");
        HOLLOW_CONVERSION = BUILDER
                .comment("If true, a player killed by another player holding a Zanpakuto becomes a Hollow. Disable on servers where this would be griefing.")
                .define("hollowConversionOnPlayerDeath", true);
        BUILDER.pop();
    }

    /**
     * Declared after the static block because Java runs static initialisers in text order. Moving
     * this line above the block would call build() before any option is defined.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private BleachConfig() {}

    /** Applies the damage multiplier to a base damage value. */
    public static float scaleDamage(float value) {
        // The multiplier is read on every call, so a changed value applies straight away; for
        // example, 6.0 with a multiplier of 1.5 gives 9.0.
        return (float) (value * DAMAGE_MULTIPLIER.get());
    }

    /** Applies the cooldown multiplier to a base cooldown in ticks (minimum 1). */
    public static int scaleCooldown(int ticks) {
        // Rounds to the nearest tick and clamps at 1 so a cooldown never disappears. 40 ticks at
        // 0.5 gives 20, while 3 ticks at 0.1 gives 0.3, which rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(ticks * COOLDOWN_MULTIPLIER.get()));
    }
}
