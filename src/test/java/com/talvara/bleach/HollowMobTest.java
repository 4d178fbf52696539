/*
 * Runs server-side tests of the Hollow mobs, the guard, evolution, incursions, mirror clones and
 * ability entities in the overworld. Small helpers find entities by class, deal damage credited to
 * the player, and record which ticks a mob hurts the player. Most tests summon mobs through run,
 * step the game a tick at a time, and then check health, positions, devoured counts or the printed
 * lines in out. Tests that switch a BleachConfig flag set it back in a finally block so later
 * tests see the usual setting.
 */
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.hollow.*;
import com.talvara.bleach.world.*;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/** Hollow mobs and the Soul Society guard, the Vasto Lorde, evolution, invasions, mirror clones and ability entities. */
class HollowMobTest extends GameTest {

    /**
     * All lookups go through the overworld, so entities in any other dimension are never found.
     */
    private ServerLevel level() { return game.server.overworld(); }

    private <T extends Entity> List<T> all(Class<T> cls) {
        return level().allEntities().stream().filter(cls::isInstance).map(cls::cast).toList();
    }

    /**
     * Fails unless exactly one entity of the class exists, so a stray extra spawn also breaks the
     * test.
     */
    private <T extends Entity> T one(Class<T> cls) {
        List<T> l = all(cls);
        assertEquals(1, l.size(), cls.getSimpleName());
        return l.get(0);
    }

    /**
     * Damage credited to the player, so kill rewards and soul shares go to the player.
     */
    private DamageSource byPlayer() { return level().m_269111_().m_269075_(game.player()); }

    /** A blow from the player, past the hurt cooldown. */
    private void strike(Entity e, float amount) { e.f_19802_ = 0; e.m_6469_(byPlayer(), amount); }

    /** Ticks with the player kept at full health `dist` blocks north of the mob; returns the ticks the player was hurt on. */
    private List<Integer> hurtTicks(Mob mob, double dist, int ticks) {
        List<Integer> hurt = new ArrayList<>();
        for (int i = 1; i <= ticks; i++) {
            var p = game.player();
            // The player is put back each tick at height 64 and healed to full, so any health
            // below the maximum after the tick is that tick's damage.
            p.m_6034_(mob.m_20185_(), 64, mob.m_20189_() - dist);
            p.m_21153_(p.m_21233_());
            game.tick();
            // A different player object means the player died and respawned during the tick, which
            // also counts as a hit.
            if (game.player() != p || p.m_21223_() < p.m_21233_()) hurt.add(i);
        }
        return hurt;
    }

    /** A blade fed enough XP for the move at `index`, with that move selected. */
    private void holdFed(String blade, int xp, int index) {
        run("hold " + blade);
        // Writes the XP and move index straight into the held stack's tag, so no blade levelling
        // is needed.
        game.player().m_21205_().m_41784_().m_128405_("bruddableach_weapon_xp", xp);
        game.player().m_21205_().m_41784_().m_128405_("bruddableach_selected_power", index);
    }

    @Test
    void weakHollowAttacksThePlayer() {
        // Sixty ticks let the Hollow close the 3 blocks and land a blow on the player's 20 health.
        run("summon weak_hollow 3", "tick 60");
        assertTrue(game.player().m_21223_() < 20, "the weak hollow's melee goal hits the player");
    }

    @Test
    void guardAndHollowFight() {
        run("summon shinigami_guard 3");
        ShinigamiGuardEntity guard = game.player().m_9236_().m_45976_(ShinigamiGuardEntity.class, game.player().m_20191_().m_82400_(8)).get(0);
        run("summon weak_hollow 7", "tick 100");
        List<WeakHollowEntity> hollows = game.player().m_9236_().m_45976_(WeakHollowEntity.class, game.player().m_20191_().m_82400_(16));
        assertTrue(guard.m_21223_() < guard.m_21233_(), "the hollow struck the guard");
        // An empty list means the Hollow is already dead, which also shows the guard hit it.
        assertTrue(hollows.isEmpty() || hollows.get(0).m_21223_() < hollows.get(0).m_21233_(), "the guard struck the hollow");
    }

    @Test
    void spawnEggSpawnsItsHollowAheadAndIsUsedUpOutsideCreative() {
        run("hold weak_hollow_spawn_egg 2", "use");
        // The Hollow appears about 2 blocks from the player, within 0.6 either way, and one egg of
        // the two is spent.
        assertEquals(2.0, Math.sqrt(one(WeakHollowEntity.class).m_20280_(game.player())), 0.6);
        assertEquals(1, game.player().m_21205_().getCount());
        // In creative the next use spawns a second Hollow without spending an egg, and the single
        // arrancar egg is still held afterwards.
        run("creative on", "use", "hold arrancar_spawn_egg", "use");
        assertEquals(2, all(WeakHollowEntity.class).size());
        assertEquals(1, all(ArrancarEntity.class).size());
        assertEquals(1, game.player().m_21205_().getCount());
    }

    @Test
    void adjuchasHidesWhileItsTargetIsFarThenPounces() {
        // At 22 blocks the Adjuchas is left out of the frame, since nothing is within 12 blocks of
        // it.
        assertFalse(has(run("summon adjuchas 22", "tick 20", "screen"), "AdjuchasEntity"), "unseen while no target is within 12 blocks");
        AdjuchasEntity a = one(AdjuchasEntity.class);
        double leap = 0;
        // Tracks the largest size of the velocity component read here and stops once it passes 1
        // or after 100 ticks.
        for (int i = 0; i < 100 && leap < 1; i++) { game.tick(); leap = Math.max(leap, Math.abs(a.m_20184_().f_82481_)); }
        assertTrue(leap > 1.0, "pounced: " + leap);
        assertTrue(has(run("tick 20", "screen"), "AdjuchasEntity"), "revealed once near");
    }

    @Test
    void menosGrandeFiresCeroStompsUpCloseAndBeamsFromAfar() {
        run("summon menos_grande 5");
        MenosGrandeEntity m = one(MenosGrandeEntity.class);
        // 5 blocks off: the cero at 4 s, the stomp at 6 s, no melee reach.
        assertEquals(List.of(80, 120), hurtTicks(m, 5, 130));
        // 20 blocks off (past the cero's 18): the beam charges an orb at 8 s and then strikes.
        List<Integer> beam = hurtTicks(m, 20, 60);
        // Only the first hit is checked: it must come after tick 20, so the beam lands after its
        // charge rather than at once.
        assertTrue(beam.size() >= 1 && beam.get(0) > 20, "beam hits after its charge: " + beam);
    }

    @Test
    void arrancarBlinksBehindItsTargetFiresItsCeroAndDropsCrystals() {
        run("summon arrancar 12");
        ArrancarEntity a = one(ArrancarEntity.class);
        // These 80 ticks let the Arrancar act; afterwards its z is below the player's, which is
        // behind them.
        hurtTicks(a, 12, 80);
        assertTrue(a.m_20189_() < game.player().m_20189_(), "sonido put it behind the player");
        assertTrue(hurtTicks(a, 12, 70).size() > 0, "its cero reaches 12 blocks");
        // The 1000-point blow kills it outright, so exactly one item entity holding 2 to 4
        // crystals must appear.
        strike(a, 1000);
        ItemStack drop = one(ItemEntity.class).getItem();
        assertEquals(TalvaraBleachMod.REIATSU_CRYSTAL.get(), drop.m_41720_());
        assertTrue(drop.getCount() >= 2 && drop.getCount() <= 4);
    }

    @Test
    void hollowKeepsItsDevouredCountAcrossSaveAndLoad() {
        run("summon weak_hollow");
        WeakHollowEntity h = one(WeakHollowEntity.class);
        h.setDevoured(5);
        // Round-trips through NBT into a freshly created entity, so the devoured count must be
        // written and read back.
        CompoundTag saved = h.saveWithoutId(new CompoundTag());
        WeakHollowEntity loaded = TalvaraBleachMod.WEAK_HOLLOW.get().m_20615_(level());
        loaded.load(saved);
        assertEquals(5, loaded.getDevoured());
    }

    @Test
    void vastoLordeShowsItsBarChangesPhaseAndRewardsItsKiller() {
        assertTrue(has(run("summon vasto_lorde 6", "tick"), "[boss bar] shown: \u00a74\u00a7lVasto Lorde"));
        VastoLordeEntity v = one(VastoLordeEntity.class);
        float full = v.m_21223_();
        strike(v, 50);
        // The damage actually taken from a 50-point blow in phase 1, the baseline for the later
        // ratio.
        float phase1Hit = full - v.m_21223_();
        run("tick 20");
        assertEquals(full - phase1Hit + 1.5, v.m_21223_(), 0.01, "phase 1 regenerates 1.5 a second");
        strike(v, 250);
        // A further 250 damage moves it to the next phase, which brings two weak Hollows; 300 more
        // enrages it and brings the total to five.
        assertTrue(has(run("tick"), "reinforcements stir"));
        assertEquals(2, all(WeakHollowEntity.class).size());
        strike(v, 300);
        assertTrue(has(run("tick"), "ENRAGED"));
        assertEquals(5, all(WeakHollowEntity.class).size());
        assertTrue(v.m_21023_(MobEffects.f_19600_));
        float before = v.m_21223_();
        strike(v, 50);
        // The same 50-point blow in phase 3 must do 0.75 of phase 1's damage, which is 60% taken
        // against 80%.
        assertEquals(0.6 / 0.8, (before - v.m_21223_()) / phase1Hit, 0.001, "phase 3 takes 60% where phase 1 took 80%");
        // The killing blow pays the player at least 10 skill points, a full energy bar for their
        // level and a crystal stack of 8 or more.
        strike(v, 1000);
        run("tick");
        assertTrue(has(out, "Vasto Lorde defeated!") && has(out, "[boss bar] hidden"));
        assertTrue(game.player().getPersistentData().m_128451_("bruddableach_skill_points") >= 10);
        assertEquals(SpiritData.maxEnergy(SpiritData.level(game.player())), SpiritData.energy(game.player()));
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> e.getItem().m_41720_() == TalvaraBleachMod.REIATSU_CRYSTAL.get() && e.getItem().getCount() >= 8));
    }

    @Test
    void soulsFromNearbyDeathsEvolveHollowsThroughEachStage() {
        run("summon weak_hollow 3");
        one(WeakHollowEntity.class).setDevoured(5);
        String[] stages = {"Menos Grande", "Adjuchas", "Vasto Lorde"};
        // Counts set before each stage's guard kill; a guard slain by the player adds one soul to
        // the bystanding Hollow, so the counts run 6, 14 and 24, and 24 is what the Vasto Lorde
        // keeps.
        int[] before = {0, 13, 23};
        for (int i = 0; i < 3; i++) {
            // Each evolution replaces the entity, so the current stage is looked up again on every
            // pass.
            HollowEntity h = one(HollowEntity.class);
            if (i > 0) h.setDevoured(before[i]);
            run("summon shinigami_guard 5");
            strike(one(ShinigamiGuardEntity.class), 1000);
            assertTrue(h.m_213877_(), "the old stage is gone");
            assertTrue(has(out, "became a " + stages[i] + "!"));
        }
        VastoLordeEntity v = one(VastoLordeEntity.class);
        assertEquals(24, v.getDevoured());
    }

    @Test
    void aHollowHuntsAVillagerAndDevoursThreeSoulsFromIt() {
        run("creative on");
        // Creative mode keeps the Hollow off the player, so the villager placed 8 blocks along z
        // is its only target.
        Villager v = EntityType.Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20712_("villager").m_20615_(level());
        v.m_6034_(0.5, 64, 8.5);
        level().m_7967_(v);
        run("summon weak_hollow 3");
        WeakHollowEntity h = one(WeakHollowEntity.class);
        for (int i = 0; i < 300 && v.m_6084_(); i++) game.tick();
        assertFalse(v.m_6084_(), "killed the villager");
        assertEquals(3, h.getDevoured());
    }

    @Test
    void theKillerTakesTheFullSoulValueAndHollowDeathsFeedNoOne() {
        // Taking 19 damage leaves the player one blow from death, so the nearer Hollow makes the
        // kill within the loop.
        run("hurt 19", "summon weak_hollow 2", "summon weak_hollow 4");
        List<WeakHollowEntity> hs = all(WeakHollowEntity.class);
        var first = game.player();
        for (int i = 0; i < 100 && game.player() == first; i++) game.tick();
        assertNotSame(first, game.player(), "a hollow killed the player");
        assertEquals(6, hs.get(0).getDevoured() + hs.get(1).getDevoured(), "5 to the killer, 1 to the bystander");
        int had = hs.get(1).getDevoured();
        strike(hs.get(0), 1000);
        assertEquals(had, hs.get(1).getDevoured(), "a Hollow's death feeds no one");
        // With evolution off, the guard's death feeds nobody; the flag is restored in finally.
        BleachConfig.HOLLOW_EVOLUTION.set(false);
        try {
            run("summon shinigami_guard 3");
            strike(one(ShinigamiGuardEntity.class), 1000);
            assertEquals(had, hs.get(1).getDevoured(), "evolution off: no souls");
        } finally { BleachConfig.HOLLOW_EVOLUTION.set(true); }
    }

    @Test
    void highEnergyDrawsHollowsToThePlayerAtNight() {
        // Day time 13000 sets night, then up to 8000 ticks run until the first Hollow appears.
        level().setDayTime(13000);
        for (int i = 0; i < 8000 && all(HollowEntity.class).isEmpty(); i++) game.tick();
        HollowEntity h = one(HollowEntity.class);
        assertSame(game.player(), h.m_5448_());
        double dx = h.m_20185_() - game.player().m_20185_(), dz = h.m_20189_() - game.player().m_20189_();
        // Only horizontal distance is measured; the Hollow must arrive more than 16 blocks away.
        assertTrue(Math.sqrt(dx * dx + dz * dz) > 16, "spawned out of sight");
    }

    @Test
    void gargantaIncursionOpensAtNightForLevelEightWithWavesAndABoss() {
        // Pressure spawns are turned off so only the incursion adds mobs and the exact counts
        // hold.
        BleachConfig.SPIRITUAL_PRESSURE_SPAWNS.set(false);
        try {
            run("creative on");
            for (int i = 0; i < 24000; i++) game.server.tick();
            level().setDayTime(13000);
            run("tick 5");
            assertFalse(has(out, "GARGANTA"), "level 1 is too low");
            // Level 18 opens the incursion at once with two weak Hollows and a Menos Grande.
            run("/bleach level 18", "tick");
            assertTrue(has(out, "[GARGANTA INCURSION]"));
            assertEquals(2, all(WeakHollowEntity.class).size());
            assertEquals(1, all(MenosGrandeEntity.class).size());
            // A ring block 8 blocks out at height 64 marks the arena.
            assertTrue(level().m_8055_(new BlockPos(8, 64, 0)).m_60713_(Blocks.f_50723_), "arena ring");
            run("tick 200");
            // The waves then follow: two Adjuchas after 200 more ticks, a Vasto Lorde after
            // another 300.
            assertEquals(2, all(AdjuchasEntity.class).size());
            run("tick 300");
            assertEquals(1, all(VastoLordeEntity.class).size());
            assertTrue(has(out, "Vasto Lorde emerges"));
        } finally { BleachConfig.SPIRITUAL_PRESSURE_SPAWNS.set(true); }
    }

    @Test
    void mirrorClonesDrawMobsAndAStruckCloneShattersIntoABackstab() {
        run("summon weak_hollow 8", "tick 15");
        holdFed("kyoka_suigetsu", 35, 2);
        // With the blade fed to 35 XP, a cycle_power press and use cast Mirror Clones, which
        // leaves three clones.
        assertTrue(has(run("key cycle_power", "use 5"), "Kyoka Suigetsu: Mirror Clones"));
        List<MirrorCloneEntity> clones = all(MirrorCloneEntity.class);
        assertEquals(3, clones.size());
        WeakHollowEntity h = one(WeakHollowEntity.class);
        // The Hollow's target is now a clone rather than the player.
        MirrorCloneEntity c = assertInstanceOf(MirrorCloneEntity.class, h.m_5448_());
        // The owner's blow returns false and leaves the clone standing, while the Hollow's blow
        // shatters it, wounds the Hollow below its 30 health and puts the player about 1.6 blocks
        // from it.
        assertFalse(clones.get(0).m_6469_(byPlayer(), 5));
        assertFalse(clones.get(0).m_213877_(), "the owner's own blow leaves it");
        assertFalse(c.m_6469_(level().m_269111_().m_269333_(h), 5));
        assertTrue(c.m_213877_(), "shattered");
        assertTrue(has(out, "Shattered! Backstab!"));
        assertTrue(h.m_21223_() < 30);
        assertEquals(1.6, Math.sqrt(game.player().m_20280_(h)), 0.3);
    }

    @Test
    void getsugaCrescentFliesOnThroughEveryoneItTouches() {
        run("creative on", "summon weak_hollow 5", "summon weak_hollow 10");
        // Five XP with move 0 selected fires the crescent, and creative mode keeps the Hollows off
        // the player.
        holdFed("zangetsu", 5, 0);
        run("use 5", "tick 2");
        AbilityEntity crescent = one(AbilityEntity.class);
        double z = crescent.m_20189_();
        run("tick 8");
        // It moves a constant 1.3 blocks per tick along z, so 8 ticks take it 10.4 blocks further.
        assertEquals(z + 8 * 1.3, crescent.m_20189_(), 0.01);
        assertTrue(all(WeakHollowEntity.class).stream().allMatch(h -> h.m_21223_() < 30), "pierced both");
        // With creative off the player can be hurt; the crescent is stopped one block from them,
        // and once it expires the player still has 20 health.
        run("creative off");
        crescent.m_20256_(Vec3.f_82478_);
        crescent.m_6034_(0.5, 65, -20);
        game.player().m_6034_(0.5, 64, -21);
        run("tick 20");
        assertTrue(all(AbilityEntity.class).isEmpty(), "gone at the end of its life");
        assertEquals(20f, game.player().m_21223_(), "its blast spares the owner standing in it");
    }

    @Test
    void blackGetsugaSteersWithTheLookAndBlastsWhereAWallStopsIt() {
        run("creative on");
        holdFed("zangetsu", 25, 2);
        run("use 5", "tick 1");
        AbilityEntity crescent = one(AbilityEntity.class);
        game.player().m_146922_(-90);
        run("tick 10");
        // After the look turns to yaw -90, the velocity component checked here must pass 0.5.
        assertTrue(crescent.m_20184_().f_82479_ > 0.5, "turned toward the look: " + crescent.m_20184_());
        run("tick 60");
        // A block at z 6 stands in the next crescent's path, and the Hollow at 9 behind it must
        // still lose health to the blast.
        level().m_7731_(new BlockPos(0, 65, 6), Blocks.f_50730_.m_49966_(), 3);
        game.player().m_146922_(0);
        run("summon weak_hollow 9", "tick 150", "use 5", "tick 8");
        assertTrue(all(AbilityEntity.class).isEmpty(), "stopped at the wall");
        assertTrue(one(WeakHollowEntity.class).m_21223_() < 30, "the blast reached past the wall");
    }
}
