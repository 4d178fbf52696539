/*
 * Drives spirit skills, skill trees, stats, aura, meditation and transformations through the same
 * command-driven game. The become helper resets the path, clicks a race, sets a level and waits 10
 * ticks. Tests read energy, XP, points, stamina and mental stability through SpiritData and
 * StatManager. Cooldowns and release timers are read straight from persistent data and compared
 * against the world time that now returns. Some tests tick the value f_19797_ up to a multiple of
 * 20 before a check, so that drains and regeneration are measured over whole 20-tick windows.
 */
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.client.ClientHudState;
import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.StatManager;
import com.talvara.bleach.progression.ZanpakutoProgression;
import com.talvara.bleach.progression.ZanpakutoSkillTree;
import com.talvara.bleach.world.Realms;
import com.talvara.bleach.world.ZanpakutoSpiritEntity;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/** Spirit skills and avatar, skill trees, stats and aura, meditation and Shikai, Bankai trial, transformations. */
class SkillTest extends GameTest {

    private CompoundTag data() { return game.player().getPersistentData(); }

    /**
     * The race text is appended to "Become ", so callers pass the article too, for example "a
     * Hollow".
     */
    private void become(String race, int level) { run("/bleach reset", "click Become " + race, "/bleach level " + level, "tick 10"); }

    /**
     * Cooldown tags hold a time in this same clock, and a cooldown counts as active while its
     * stored value is greater.
     */
    private long now() { return game.player().m_9236_().m_46467_(); }

    // Spirit skills

    @Test
    void menuSelectsAndZCastsPayingEnergyCooldownAndXp() {
        // A level 10 Hollow starts with 180 energy, the maximum at that level.
        become("a Hollow", 10);
        run("key spirit_menu", "click Bala");
        // Garganta is not usable yet, so its menu entry is not an active button.
        assertTrue(has(run("click Garganta"), "no active button"));
        run("key escape");
        // Bala costs 12 energy, gives 2 XP and stores its cooldown under bruddableach_cd_2_0_1. In
        // that key 2 is the Hollow faction and 1 is Bala's skill index; the middle number is 0
        // here and for Zangetsu, and 6 for Benihime in a later test.
        assertTrue(has(run("key cast_skill"), "Bala"));
        ServerPlayer p = game.player();
        assertEquals(180 - 12, SpiritData.energy(p));
        assertEquals(2, SpiritData.xp(p));
        assertTrue(data().m_128454_("bruddableach_cd_2_0_1") > now());
        // A second cast during the cooldown is refused and charges nothing, so energy stays at
        // 168.
        assertTrue(has(run("key cast_skill"), "Bala recharging: "));
        assertEquals(168, SpiritData.energy(p));
        assertTrue(has(run("key next_skill"), "Skill: §fHollow Regeneration"));
    }

    @Test
    void castRefusalsSpendNothing() {
        // Without a path, both the cast key and the next-skill key refuse.
        assertTrue(has(run("key cast_skill"), "Choose your path first (/bleach reset"));
        assertTrue(has(run("key next_skill"), "Choose your path first."));
        run("/bleach reset", "click Become a Hollow");
        // A fresh Hollow's first skill is Sonido, which is locked below level 10.
        assertTrue(has(run("key cast_skill"), "Sonido unlocks at Spirit level 10"));
        run("/bleach level 10");
        ServerPlayer p = game.player();
        SpiritData.setEnergy(p, 5);
        // Each refusal comes before any cost: first too little energy (5 of 8), then stamina at 11
        // is too low. Energy stays 100, and Sonido's cooldown key cd_2_0_0 is never written.
        assertTrue(has(run("key cast_skill"), "Not enough Spirit Energy (8 needed)"));
        SpiritData.setEnergy(p, 100);
        StatManager.setStamina(p, 11);
        assertTrue(has(run("key cast_skill"), "Too exhausted to flash step!"));
        assertEquals(100, SpiritData.energy(p));
        assertFalse(data().m_128441_("bruddableach_cd_2_0_0"));
    }

    @Test
    void skillListFollowsRaceAndBondedBladeWithOwnCooldowns() {
        // A level 1 Quincy's first skill is open at once and costs 8 of the 108 energy.
        become("a Quincy", 1);
        assertFalse(has(run("key cast_skill"), "unlocks at"));
        assertEquals(108 - 8, SpiritData.energy(game.player()));
        become("a Soul Reaper", 10);
        // Holding Benihime switches the menu to that blade's skills, so Getsuga is absent.
        run("hold benihime", "tick 10", "key spirit_menu");
        List<String> menu = run("screen");
        assertTrue(has(menu, "Benihime: Crimson Rain") && !has(menu, "Getsuga"));
        run("click Crimson Rain", "key escape");
        assertTrue(has(run("key cast_skill"), "Benihime: Crimson Rain"));
        // Switching to Zangetsu changes the cast skill, and each blade keeps its own cooldown key,
        // cd_1_6_1 and cd_1_0_1.
        run("hold zangetsu");
        assertTrue(has(run("key cast_skill"), "Getsuga Tensho!"));
        assertTrue(data().m_128441_("bruddableach_cd_1_6_1") && data().m_128441_("bruddableach_cd_1_0_1"));
    }

    // Spirit avatar

    @Test
    void avatarGrowsToStageThreeThenBeamsAndSneakCastDismisses() {
        become("a Hollow", 20);
        run("key spirit_menu", "click Spirit Avatar", "key escape");
        // Stage rises by one per cast, with 40 ticks between casts, up to 3; at stage 3 a cast
        // fires the strike and the stage stays at 3.
        for (int stage = 1; stage <= 3; stage++) {
            assertTrue(has(run("key cast_skill"), "Spirit Avatar: stage " + stage + "/3"));
            run("tick 40");
        }
        assertEquals(3, ClientHudState.avatar());
        assertNotNull(game.player().m_21124_(MobEffects.f_19600_));
        assertTrue(has(run("key cast_skill"), "Avatar Strike!"));
        assertEquals(3, SpiritAvatar.stage(game.player()));
        int energy = SpiritData.energy(game.player());
        // A sneaking cast dismisses the avatar and resets its stage to 0.
        assertTrue(has(run("tick 40", "sneak on", "key cast_skill"), "Spirit Avatar fades."));
        assertEquals(0, SpiritAvatar.stage(game.player()));
        assertTrue(SpiritData.energy(game.player()) < energy + 60);
    }

    @Test
    void avatarEndsWhenEnergyRunsOut() {
        become("a Hollow", 20);
        // Stage 3 is written straight into the data, skipping the three casts.
        data().m_128405_(SpiritData.AVATAR, 3);
        // Runs 19 minus the remainder of f_19797_ mod 20 ticks; for 47 that is 12. The single tick
        // after energy is zeroed is therefore the 13th, which would bring 47 to 60 if the value
        // counts one per tick.
        run("tick " + (19 - game.player().f_19797_ % 20));
        SpiritData.setEnergy(game.player(), 0);
        assertTrue(has(run("tick 1"), "Your Spirit Avatar fades: out of Spirit Energy."));
        assertEquals(0, SpiritAvatar.stage(game.player()));
    }

    // Skill trees

    @Test
    void treeNodeButtonsUnlockOnTheServerAndTakeEffect() {
        become("a Soul Reaper", 10);
        ServerPlayer p = game.player();
        // 14 points are spent by the clicks through CORE, Spiritual, Iron, Reiatsu C, Zangetsu and
        // Getsuga E, leaving 0.
        StatManager.addSkillPoints(p, 14);
        run("hold zangetsu", "tick 10", "key skill_tree", "click CORE", "click Spiritual");
        assertTrue(has(run("click Iron"), "Iron Stamina unlocked!"));
        // Iron Stamina lifts maximum stamina to 160. One regen step takes energy from 50 to 52,
        // and after Reiatsu C a step gives 3 instead of 2.
        assertEquals(160f, StatManager.maxStamina(p));
        SpiritData.setEnergy(p, 50);
        SpiritData.regen(p);
        assertEquals(52, SpiritData.energy(p));
        run("click Reiatsu C");
        SpiritData.regen(p);
        assertEquals(55, SpiritData.energy(p));
        assertTrue(has(run("click Zangetsu", "click Getsuga E"), "Getsuga Enhancement mastered!"));
        assertEquals(0, StatManager.skillPoints(p));
        // Getsuga Enhancement adds 6% damage only while Zangetsu is held; holding Benihime gives a
        // multiplier of 1.
        assertEquals(1.06f, ZanpakutoSkillTree.damageMultiplier(p), 1e-6);
        run("tick 10");
        // After 10 ticks the HUD knows both the core unlock and the blade unlock.
        assertTrue(ClientHudState.hasZanSkill("z0_getsuga_enhance") && ClientHudState.hasSkill("core_stamina"));
        run("hold benihime");
        assertEquals(1f, ZanpakutoSkillTree.damageMultiplier(p));
    }

    @Test
    void refusedUnlocksChangeNothing() {
        become("a Soul Reaper", 1);
        ServerPlayer p = game.player();
        StatManager.addSkillPoints(p, 10);
        run("hold zangetsu");
        // Each refused unlock must leave points and unlock sets unchanged. Only core_vitality
        // succeeds, which takes the points from 10 to 9.
        assertFalse(BleachSkillTree.unlockSkill(p, "core_stamina"));      // parent missing
        assertTrue(BleachSkillTree.unlockSkill(p, "core_vitality"));
        assertFalse(BleachSkillTree.unlockSkill(p, "core_vitality"));     // already owned
        assertFalse(BleachSkillTree.unlockSkill(p, "core_stamina"));      // level 2 needed
        run("/bleach level 10");
        assertFalse(BleachSkillTree.unlockSkill(p, "quincy_reishi_1"));   // another race's branch
        assertFalse(BleachSkillTree.unlockSkill(p, "no_such_node"));
        assertFalse(ZanpakutoSkillTree.unlockSkill(p, "z6_crimson_mesh")); // not the held blade
        assertFalse(ZanpakutoSkillTree.unlockSkill(p, "z0_black_reiatsu")); // parent missing
        assertFalse(ZanpakutoSkillTree.unlockSkill(p, "z0_getsuga_enhance")); // 9 points, costs 10
        assertEquals(9, StatManager.skillPoints(p));
        assertEquals(java.util.Set.of("core_vitality"), BleachSkillTree.getUnlockedSkills(p));
        assertTrue(ZanpakutoSkillTree.getUnlockedSkills(p).isEmpty());
    }

    // Stats and aura

    @Test
    void sprintDrainsStaminaAndUnleashedAuraPressesNearbyFoes() {
        become("a Hollow", 1);
        ServerPlayer p = game.player();
        // A level 1 Hollow sprinting for 100 ticks drops stamina by about 35 from 103. After 200
        // more ticks sprinting has stopped, with stamina still above 8.
        run("sprint on", "tick 100");
        assertEquals(103 - 35, StatManager.stamina(p), 0.5);
        run("tick 200");
        assertFalse(p.m_20142_());
        assertTrue(StatManager.stamina(p) > 8);
        // Each aura key press steps the state; the second press reaches UNLEASHED, which is state
        // 2 on the HUD.
        assertTrue(has(run("key toggle_aura"), "BALANCED"));
        assertTrue(has(run("key toggle_aura"), "UNLEASHED"));
        run("summon weak_hollow 4", "tick 20");
        LivingEntity hollow = p.m_9236_().m_45976_(LivingEntity.class, p.m_20191_().m_82400_(8)).stream().filter(e -> e != p).findFirst().orElseThrow();
        // After 20 ticks an unleashed aura has put two effects on a hollow within 8 blocks and
        // cost 0.5 mental stability.
        assertNotNull(hollow.m_21124_(MobEffects.f_19597_));
        assertNotNull(hollow.m_21124_(MobEffects.f_19613_));
        assertEquals(99.5f, StatManager.mentalStability(p));
        assertEquals(2, ClientHudState.auraState());
        assertEquals(99.5f, ClientHudState.mentalStability());
        assertEquals(StatManager.stamina(p), ClientHudState.stamina(), 1f);
    }

    @Test
    void maskBankaiAndUnleashedAuraDrainStabilityUntilBacklash() {
        become("a Hollow", 1);
        ServerPlayer p = game.player();
        // Wearing the mask, unleashing the aura and setting a Bankai timer 1000 ticks ahead make
        // their stability drains add up.
        run("hold hollow_mask", "use", "key toggle_aura", "key toggle_aura");
        data().m_128356_("bruddableach_bankai_until", now() + 1000);
        // Runs 20 minus the remainder of f_19797_ mod 20 ticks (13 for 47), so the next 20 ticks
        // cover exactly one window that starts on a multiple of 20.
        run("tick " + (20 - p.f_19797_ % 20));
        StatManager.setMentalStability(p, 50);
        run("tick 20");
        // One 20-tick window takes 1.2 from 50, leaving 48.8.
        assertEquals(48.8f, StatManager.mentalStability(p), 1e-3);
        // At 1, the next drain triggers backlash: stability resets to 25, the aura is forced to
        // suppressed and an effect is applied.
        StatManager.setMentalStability(p, 1);
        assertTrue(has(run("tick 20"), "[SPIRITUAL BACKLASH]"));
        assertEquals(25f, StatManager.mentalStability(p));
        assertEquals(StatManager.AURA_SUPPRESSED, StatManager.auraState(p));
        assertNotNull(p.m_21124_(MobEffects.f_19604_));
    }

    // Meditation and Shikai

    @Test
    void meditationRaisesStabilityEnergyAndTrialXpUntilShikaiToggles() {
        become("a Soul Reaper", 1);
        ServerPlayer p = game.player();
        run("hold zangetsu");
        // Without weapon XP, the meditation key only reports the requirement.
        assertTrue(has(run("key meditation"), "Requires 100 Weapon XP + Meditation"));
        StatManager.setMentalStability(p, 50);
        SpiritData.setEnergy(p, 20);
        // 20 ticks of sneaking with Zangetsu meditate: stability rises from 50 by at least 3,
        // energy rises from 20 by at least 4, and the blade gains 1 combat XP.
        run("sneak on", "tick 20");
        assertTrue(StatManager.mentalStability(p) >= 53);
        assertTrue(SpiritData.energy(p) >= 24);
        assertEquals(1, ZanpakutoProgression.getCombatXp(p.m_21205_()));
        // With combat XP at 99, the next 20-tick meditation reaches 100 and awakens Shikai.
        p.m_21205_().m_41784_().m_128405_(ZanpakutoProgression.WEAPON_COMBAT_XP, 99);
        assertTrue(has(run("tick 20"), "[Shikai Awakened!]"));
        // When not sneaking, the key toggles Shikai: release applies an effect with amplifier 1,
        // and a second press seals it.
        assertTrue(has(run("sneak off", "key meditation"), "[Shikai Release!]"));
        assertEquals(1, p.m_21124_(MobEffects.f_19600_).getAmplifier());
        assertTrue(has(run("key meditation"), "Zanpakuto sealed."));
        assertFalse(ZanpakutoProgression.isShikaiActive(p));
    }

    // Bankai trial

    @Test
    void bankaiTrialNeedsTrialXpAndLevelThenTheSpiritsDeathUnlocksBankai() {
        become("a Soul Reaper", 17);
        ServerPlayer p = game.player();
        run("hold zangetsu", "sneak on");
        // Level 17 with 250 XP fails, and so does level 18 with 249. Level 18 with 250 starts the
        // trial, moves the player to the inner world and makes the spirit target them.
        p.m_21205_().m_41784_().m_128405_(ZanpakutoProgression.WEAPON_COMBAT_XP, 250);
        assertTrue(has(run("key meditation"), "insufficient for the Bankai trial"));
        run("/bleach level 18");
        p.m_21205_().m_41784_().m_128405_(ZanpakutoProgression.WEAPON_COMBAT_XP, 249);
        assertTrue(has(run("key meditation"), "insufficient for the Bankai trial"));
        p.m_21205_().m_41784_().m_128405_(ZanpakutoProgression.WEAPON_COMBAT_XP, 250);
        assertTrue(has(run("key meditation"), "[JINZEN CONSECRATION]"));
        assertEquals(Realms.INNER_WORLD, p.m_9236_().m_46472_());
        ZanpakutoSpiritEntity spirit = p.m_9236_().m_45976_(ZanpakutoSpiritEntity.class, p.m_20191_().m_82400_(16)).get(0);
        assertSame(p, spirit.m_5448_());
        // The spirit's m_21153_ is set to 1, so the single attack that follows ends the trial with
        // Bankai unlocked and 5 skill points.
        spirit.m_21153_(1);
        assertTrue(has(run("sneak off", "attack zanpakuto_spirit"), "[BANKAI UNLOCKED!]"));
        assertTrue(data().m_128471_(ZanpakutoProgression.BANKAI_UNLOCKED));
        assertEquals(5, StatManager.skillPoints(p));
        // The player stays in the inner world for 99 more ticks and returns on the 100th.
        run("tick 99");
        assertEquals(Realms.INNER_WORLD, p.m_9236_().m_46472_());
        run("tick 1");
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    // Transformations

    @Test
    void quincyAndHollowReleasesCostEnergyAndPickTheStrongerFormOnceLearned() {
        become("a Quincy", 10);
        ServerPlayer p = game.player();
        run("sneak on");
        // A sneaking level 10 Quincy releases Letzt Stil for 40 of 180 energy, with an effect at
        // amplifier 2; a second press is refused while the form is active.
        assertTrue(has(run("key r_power"), "[Quincy: Letzt Stil]"));
        assertEquals(180 - 40, SpiritData.energy(p));
        assertEquals(ZanpakutoProgression.TYPE_LETZT_STIL, ZanpakutoProgression.getActiveTransformation(p));
        assertEquals(2, p.m_21124_(MobEffects.f_19600_).getAmplifier());
        assertTrue(has(run("key r_power"), "Your form is already released."));
        // Setting the release end to now ends the form, and a cooldown then refuses another
        // release.
        data().m_128356_(ZanpakutoProgression.TRANSFORMATION_UNTIL, now());
        assertTrue(has(run("key r_power"), "Your spirit is still recovering: "));
        // With trans_ready cleared and the faction switched to 2 (Hollow), the release checks
        // energy first, and 30 is short of 40.
        data().m_128356_("bruddableach_trans_ready", 0);
        data().m_128405_("bruddableach_faction", 2);
        SpiritData.setEnergy(p, 30);
        assertTrue(has(run("key r_power"), "(30/40 Reiatsu needed)"));
        SpiritData.setEnergy(p, 100);
        // Once hollow_segunda is in the unlocked list, the stronger Segunda Etapa is picked
        // instead, again costing 40: energy goes from 100 to 60.
        ListTag skills = new ListTag();
        skills.add(StringTag.m_129297_("hollow_segunda"));
        data().m_128365_(BleachSkillTree.UNLOCKED_SKILLS, skills);
        assertTrue(has(run("key r_power"), "[Resurrección: Segunda Etapa]"));
        assertEquals(ZanpakutoProgression.TYPE_SEGUNDA, ZanpakutoProgression.getActiveTransformation(p));
        assertEquals(60, SpiritData.energy(p));
    }

    @Test
    void releaseBuffsComeWhenThePlayerJoinedAtAnOddGameTime() {
        // f_19797_ is raised by one before a Resurrección release lasting until time 400 is
        // written; after 40 ticks its effect must still be present.
        game.player().f_19797_++;
        CompoundTag data = game.player().getPersistentData();
        data.m_128356_(ZanpakutoProgression.TRANSFORMATION_UNTIL, 400);
        data.m_128405_(ZanpakutoProgression.TRANSFORMATION_TYPE, ZanpakutoProgression.TYPE_RESURRECCION);
        run("tick 40");
        assertNotNull(game.player().m_21124_(MobEffects.f_19600_));
    }

    @Test
    void bankaiNeedsItsUnlockAndThenRFlashSteps() {
        become("a Soul Reaper", 10);
        ServerPlayer p = game.player();
        run("hold zangetsu", "sneak on");
        // Without the unlock, r_power prints nothing.
        assertTrue(run("key r_power").isEmpty());
        data().m_128379_(ZanpakutoProgression.BANKAI_UNLOCKED, true);
        assertTrue(has(run("key r_power"), "BANKAI!"));
        assertTrue(BleachAbilityItem.isBankaiActive(p));
        // When not sneaking during Bankai, r_power flash steps and sets the f_82481_ component of
        // m_20184_ to 2.3. An immediate repeat prints nothing, and after 45 ticks the key works
        // again.
        assertTrue(has(run("sneak off", "key r_power"), "Bankai Flash Step!"));
        assertEquals(2.3, p.m_20184_().f_82481_, 1e-6);
        assertTrue(run("key r_power").isEmpty());
        assertTrue(has(run("tick 45", "key r_power"), "Bankai Flash Step!"));
    }
}
