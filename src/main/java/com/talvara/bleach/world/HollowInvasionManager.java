package com.talvara.bleach.world;

import com.talvara.bleach.BleachConfig;
import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.progression.StatManager;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Handles Hollow spiritual pressure attraction and Garganta incursions. */
public final class HollowInvasionManager {
    private HollowInvasionManager() {}

    private static final Random RNG = new Random();
    /**
     * The schedule is static and shared by every level, and it resets when the server restarts,
     * since it is never saved.
     */
    private static long nextIncursionTime = 24000L; // 1 Minecraft day
    private static long lastSeenTime = 0L;

    /** Call every server tick. */
    public static void tickLevel(ServerLevel level) {
        long time = level.m_46467_();
        // Only the overworld updates lastSeenTime, so other dimensions cannot trigger the resync
        // with their own clocks.
        if (level.m_46472_() == Level.f_46428_) {
            // Detect the time jumping backwards to resync incursion delays
            if (time + 200 < lastSeenTime) {
                nextIncursionTime = time + 24000L;
            }
            lastSeenTime = time;
        }

        // 1. Spiritual Pressure: Attract Hollows to high-Reiatsu players every 5 seconds
        if (time % 100 == 0 && BleachConfig.SPIRITUAL_PRESSURE_SPAWNS.get()) {
            for (ServerPlayer p : level.m_6907_()) {
                int aura = StatManager.auraState(p);
                int reiatsu = SpiritData.energy(p);
                // Either an unleashed aura or at least 80 energy is enough to draw Hollows.
                if (aura == StatManager.AURA_UNLEASHED || reiatsu >= 80) {
                    attractHollows(level, p);
                }
            }
        }

        // 2. Garganta Incursions
        if (BleachConfig.INCURSIONS_ENABLED.get() && time >= nextIncursionTime && level.m_46472_() == Level.f_46428_) {
            // An incursion needs night and at least one player; if the chosen player is below
            // level 8, the time is left unchanged and another random player is tried next tick.
            if (level.m_46462_() && !level.m_6907_().isEmpty()) {
                // Find a random player to incur upon
                ServerPlayer targetPlayer = level.m_6907_().get(RNG.nextInt(level.m_6907_().size()));
                if (SpiritData.level(targetPlayer) >= 8) {
                    startGargantaIncursion(level, targetPlayer);
                    // The gap is 24000 plus 0 to 11999 ticks.
                    nextIncursionTime = time + 24000L + RNG.nextInt(12000); // Next incursion 1 to 1.5 days later
                }
            }
        }
    }

    private static void attractHollows(ServerLevel level, ServerPlayer player) {
        // In daylight a player under open sky draws nothing; underground or under a roof they
        // still can.
        if (!level.m_46462_() && level.m_45527_(player.m_20183_())) return;

        // Soft cap: skip if too many Hollows already in range
        int nearby = level.m_6443_(Mob.class, player.m_20191_().m_82400_(48.0), Fx::isHollow).size();
        // The cap counts all nearby Hollow mobs from every source, so once it is reached
        // attraction stops until some die or leave.
        if (nearby >= BleachConfig.MAX_NEARBY_HOLLOWS.get()) return;

        if (RNG.nextFloat() < 0.12f) { // 12% spawn chance every 5 seconds per player
            double angle = RNG.nextDouble() * Math.PI * 2.0;
            // Spawn distance is 18 to 30 blocks, beyond the immediate area but within the 48-block
            // counting box.
            double dist = 18.0 + RNG.nextDouble() * 12.0;
            BlockPos spawnPos = player.m_20183_().m_7918_((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);

            int playerLvl = SpiritData.level(player);
            // Scale spawn choice based on how high leveled the soul reaper is
            EntityType<? extends Mob> toSpawn = TalvaraBleachMod.WEAK_HOLLOW.get();
            // The tiers are rolled in order, so at level 15 or higher a failed 35% Adjuchas roll
            // still gets a 45% Menos Grande roll.
            if (playerLvl >= 15 && RNG.nextFloat() < 0.35f) {
                toSpawn = TalvaraBleachMod.ADJUCHAS.get();
            } else if (playerLvl >= 10 && RNG.nextFloat() < 0.45f) {
                toSpawn = TalvaraBleachMod.MENOS_GRANDE.get();
            }

            // With 3+ villagers nearby, spawn next to a villager as a "Hollow Raid"
            boolean raid = false;
            List<Villager> villagers = level.m_45976_(Villager.class, player.m_20191_().m_82400_(48.0));
            if (villagers.size() >= 3) {
                raid = true;
                BlockPos villagePos = villagers.get(RNG.nextInt(villagers.size())).m_20183_();
                // A raid reuses the same angle but at 14 blocks from a random villager, replacing
                // the spot near the player.
                BlockPos raidPos = villagePos.m_7918_((int) (Math.cos(angle) * 14.0), 0, (int) (Math.sin(angle) * 14.0));
                surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, raidPos);
            }

            // A null result from the entity factory simply skips the spawn, with no message or
            // effects.
            Mob mob = toSpawn.m_20615_(level);
            if (mob != null) {
                mob.m_7678_(surface.m_123341_() + 0.5, surface.m_123342_(), surface.m_123343_() + 0.5, RNG.nextFloat() * 360f, 0);
                mob.m_6710_(player); // Aggro on the player!
                level.m_7967_(mob);

                if (raid) {
                    player.m_5661_(Component.m_237113_("§4§l[HOLLOW RAID] §cYour Reiatsu draws Hollows to the village. Defend the villagers!"), false);
                }

                Fx.sphere(level, Powers.SHADOW, mob.m_20182_().m_82520_(0, 1, 0), 2.0, 20);
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11850_, SoundSource.HOSTILE, 0.7f, 0.6f);
            }
        }
    }

    /** Starts a Garganta incursion at a player's position, optionally building an arena. */
    public static void startGargantaIncursion(ServerLevel level, ServerPlayer player) {
        // The arena centre is the surface column at the player's position, not the player's own
        // height, so a player in a cave gets the incursion on the ground above.
        BlockPos center = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.m_20183_());

        if (BleachConfig.INCURSION_ARENA_BLOCKS.get()) {
            buildGargantaArena(level, center);
        }

        // riftPos sits 5 blocks above the centre, and every spawn subtracts 5 again to come back
        // down to ground level.
        Vec3 riftPos = new Vec3(center.m_123341_() + 0.5, center.m_123342_() + 5, center.m_123343_() + 0.5);

        for (ServerPlayer sp : level.m_6907_()) {
            sp.m_5661_(Component.m_237113_("§4§l[GARGANTA INCURSION] §cA Hollow arena forms at "
                + center.m_123341_() + ", " + center.m_123342_() + ", " + center.m_123343_() + ". Hollows emerge!"), false);
        }

        // Garganta portal effects, ring at height 5
        Fx.cylinder(level, Powers.CERO_DARK, riftPos.m_82520_(0, -5, 0), 3.5, 6.0, 120);
        Fx.ring(level, Powers.SHADOW, riftPos, 4.0, 50);
        level.m_5594_(null, center, SoundEvents.f_12288_, SoundSource.WEATHER, 1.5f, 0.5f);
        level.m_5594_(null, center, SoundEvents.f_12563_, SoundSource.WEATHER, 1.0f, 0.8f);

        // Spawn the first wave of Hollows at ground level
        spawnHollow(level, TalvaraBleachMod.WEAK_HOLLOW.get(), riftPos.m_82520_(-2, -5, 0), player);
        spawnHollow(level, TalvaraBleachMod.WEAK_HOLLOW.get(), riftPos.m_82520_(2, -5, 0), player);
        spawnHollow(level, TalvaraBleachMod.MENOS_GRANDE.get(), riftPos.m_82520_(0, -5, 3), player);

        // Spawn more challenging enemies over time
        Sched.later(200, () -> {
            spawnHollow(level, TalvaraBleachMod.ADJUCHAS.get(), riftPos.m_82520_(-3, -5, -2), player);
            spawnHollow(level, TalvaraBleachMod.ADJUCHAS.get(), riftPos.m_82520_(3, -5, 2), player);
            level.m_5594_(null, center, SoundEvents.f_11894_, SoundSource.HOSTILE, 1.2f, 0.7f);
        });

        // Final boss: Vasto Lorde with a warning if lvl 18+, otherwise an Arrancar
        Sched.later(500, () -> {
            // The level check happens when the boss spawns, 500 ticks later, not when the
            // incursion starts.
            if (SpiritData.level(player) >= 18) {
                spawnHollow(level, TalvaraBleachMod.VASTO_LORDE.get(), riftPos.m_82520_(0, -5, 0), player);
                for (ServerPlayer sp : level.m_6907_()) {
                    sp.m_5661_(Component.m_237113_("§4§l[Warning] §cVasto Lorde emerges from the Garganta!"), false);
                }
            } else {
                spawnHollow(level, TalvaraBleachMod.ARRANCAR.get(), riftPos.m_82520_(0, -5, 0), player);
            }
        });
    }

    /** Places an outer ring and an inner floor of blocks around the center. */
    private static void buildGargantaArena(ServerLevel level, BlockPos center) {
        int r = 9;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                double dist = Math.sqrt(x * x + z * z);
                if (dist > r) continue;

                // Find actual surface at this XZ coordinate
                BlockPos floorPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_7918_(x, 0, z));
                // Columns whose surface differs from the centre by more than 5 blocks are skipped,
                // so the arena does not stack on cliffs.
                if (Math.abs(floorPos.m_123342_() - center.m_123342_()) > 5) continue; // terrain is too steep

                BlockState stateAbove = level.m_8055_(floorPos);
                if (!stateAbove.m_60795_()) continue; // only place into air

                // With r = 9 the ring covers distances 7.5 to 9, and the floor reaches up to 6,
                // leaving an empty band from 6 to 7.5.
                if (dist >= r - 1.5) {
                    // Outer arena ring
                    level.m_7731_(floorPos, Blocks.f_50723_.m_49966_(), 3);
                } else if (dist <= r - 3) {
                    // Arena floor
                    if (level.m_8055_(floorPos.m_7495_()).m_280296_()) {
                        level.m_7731_(floorPos, Blocks.f_50730_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private static void spawnHollow(ServerLevel level, EntityType<? extends Mob> type, Vec3 pos, ServerPlayer target) {
        Mob mob = type.m_20615_(level);
        if (mob != null) {
            mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, RNG.nextFloat() * 360f, 0);
            mob.m_6710_(target);
            level.m_7967_(mob);

            // Ground/spawn spiritual sphere effect
            Fx.sphere(level, Powers.CERO, pos, 2.5, 30);
        }
    }
}
