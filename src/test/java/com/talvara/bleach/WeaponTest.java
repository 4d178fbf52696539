// Weapons through the launcher: moves, cycling, weapon XP, melee combos, parry, consumables, armour and dimension keys.
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.world.Realms;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/**
 * Drives the mod through launcher lines and checks both the printed messages and the state left
 * behind: the player's persistent data, the weapon stack's tag and damage, nearby mobs, effects
 * and the player's dimension. Each test starts from a game booted for it alone, so no state
 * carries between tests. Within a test the order of lines matters, because the ticks run between
 * them let marks, cooldowns, echoes and delayed effects expire or land. The helpers give short
 * access to the player, its data, the weapon stack and the nearest other mob, and fed feeds a
 * weapon with XP bottles.
 */
class WeaponTest extends GameTest {

    /** Holds the weapon and feeds it n XP bottles (sneak + use). */
    private List<String> fed(String weapon, int n) {
        // Each use spends one bottle while sneaking, so n uses feed all n bottles; sneak is
        // switched off again so the test's later uses cast instead of feeding.
        List<String> l = new ArrayList<>(List.of("hold " + weapon, "give minecraft:experience_bottle " + n, "sneak on"));
        l.addAll(Collections.nCopies(n, "use"));
        l.add("sneak off");
        // Returns only what these lines printed, not anything printed earlier in the test.
        return run(l.toArray(String[]::new));
    }

    private ServerPlayer p() { return game.player(); }
    private CompoundTag data() { return p().getPersistentData(); }
    private ItemStack held() { return p().m_21205_(); }
    private LivingEntity nearest() {
        // The first living entity other than the player from a query built on the player's box
        // with 16; with several mobs it is whichever the query gives first, and it throws if there
        // is none.
        return p().m_9236_().m_45976_(LivingEntity.class, p().m_20191_().m_82400_(16)).stream().filter(e -> e != p()).findFirst().orElseThrow();
    }

    @Test
    void weaponMoveHitsTheTargetAndPaysEnergyDurabilityCooldownAndMastery() {
        List<String> l = run("/bleach level 30", "hold spiritual_dagger", "summon shinigami_guard 4", "use 0");
        assertTrue(has(l, "Shunpo Backstab!"), l.toString());
        assertTrue(nearest().m_21223_() < 40f);
        // 330 is 340 less the tap cost of 10; the charge test shows the same 340 giving 325 after
        // a full charge of 15.
        assertEquals(330, SpiritData.energy(p()));
        assertEquals(1, held().getDamageValue());
        assertTrue(p().m_36335_().m_41519_(held().m_41720_()));
        // mastery_0 counts casts of the first move: one cast, one point.
        assertEquals(1, held().m_41783_().m_128451_("mastery_0"));
        run("use 0");   // on cooldown: nothing is cast or paid
        assertEquals(330, SpiritData.energy(p()));
        assertEquals(1, held().getDamageValue());
    }

    @Test
    void suzumebachiMarksAFoeAtPointBlankAndExpiredMarksStartOver() {
        fed("suzumebachi", 5);
        run("creative on", "summon weak_hollow 1");
        LivingEntity h = nearest();
        h.m_6034_(0.5, 64, 0.9);   // pressed against the player: the eye is inside its padded box
        // The first mark, landed from point blank.
        assertTrue(has(run("use"), "Suzumebachi marks: 1/3"));
        run("tick 60");
        // 60 ticks after the first mark it still counts, so this hit makes 2/3.
        h.m_6034_(0.5, 64, 3);
        assertTrue(has(run("use"), "Suzumebachi marks: 2/3"));
        // 300 more ticks let both marks lapse, so the next hit restarts at 1/3 instead of reaching
        // 3/3.
        run("tick 300");
        h.m_6034_(0.5, 64, 3);
        assertTrue(has(run("use"), "Suzumebachi marks: 1/3"), "the expired marks count as none");
    }

    @Test
    void castRefusalsPrintTheirReason() {
        // A fresh Zangetsu has no move open, so use refuses and names the 5 XP of the first
        // unlock.
        assertTrue(has(run("hold zangetsu", "use"), "has not opened its first technique. Feed it 5 XP"));
        run("hold spiritual_dagger");
        // Energy 3 is below the tap cost of 10, which gives the energy refusal and the 3/10 in its
        // text.
        data().m_128405_(SpiritData.ENERGY, 3);
        assertTrue(has(run("use 0"), "Not enough Spiritual Energy! §7(3/10 Reiatsu needed)"));
        // An owner tag holding a random UUID makes the blade belong to someone else; energy is
        // raised to 100 so that only ownership can refuse.
        held().m_41784_().m_128362_("bruddableach_owner", UUID.randomUUID());
        held().m_41784_().m_128359_("bruddableach_owner_name", "Rukia");
        data().m_128405_(SpiritData.ENERGY, 100);
        assertTrue(has(run("use 0"), "This blade belongs to Rukia and rejects you."));
        // Neither refusal spent any durability.
        assertEquals(0, held().getDamageValue());
    }

    @Test
    void chargeRaisesTheCostAndAShortCasterFallsBackToATap() {
        // use 30 holds the full charge, paying 15: 340 - 15 = 325.
        List<String> l = run("/bleach level 30", "hold spiritual_dagger", "use 30");
        assertTrue(has(l, "PERFECT RELEASE: SHUNPO BACKSTAB!"), l.toString());
        assertEquals(325, SpiritData.energy(p()));
        run("tick 40");
        // The use is started by hand and held 30 ticks, as long as the full charge above.
        p().useItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 30; i++) game.tick();
        data().m_128405_(SpiritData.ENERGY, 12);   // enough for a tap (10), not for a full charge (15)
        out.clear();
        // Energy 12 cannot pay the full 15, so the release falls back to the tap cost of 10: 12 -
        // 10 = 2, with no perfect-release text.
        p().m_5810_();
        assertEquals(2, SpiritData.energy(p()));
        assertFalse(has(out, "PERFECT RELEASE"), out.toString());
    }

    @Test
    void masteryRanksUpAndFromRankThreeTheCastEchoes() {
        run("/bleach level 30", "hold spiritual_dagger");
        // 59 plus this cast's point makes 60, the count at which rank 3 is announced.
        held().m_41784_().m_128405_("mastery_0", 59);
        assertTrue(has(run("use 0"), "Shunpo Backstab: mastery rank 3!"));
        assertTrue(has(run("tooltip"), "Unlocked: §fShunpo Backstab §6★3"));
        // No ECHO has printed 13 ticks after the cast; one tick more and it has, so the echo comes
        // on the 14th tick.
        List<String> l = run("tick 10", "use 0", "tick 13");
        assertFalse(has(l, "ECHO"));
        assertTrue(has(run("tick 1"), "ECHO"));
    }

    @Test
    void cycleKeySelectsTheNextUnlockedMove() {
        // Before any move is unlocked, cycling refuses.
        assertTrue(has(run("hold zangetsu", "key cycle_power"), "No technique unlocked yet: feed this blade 5 XP."));
        // 15 XP passes the thresholds 5 and 15, so two moves are open; cycling goes to 2/2 and
        // then wraps to 1/2.
        fed("zangetsu", 15);
        assertTrue(has(run("key cycle_power"), "Weapon power 2/2: Reiatsu Overflow"));
        assertTrue(has(run("key cycle_power"), "Weapon power 1/2: Getsuga Tensho"));
    }

    @Test
    void sneakUseFeedsALevelOrABottleAndTheTooltipShowsIt() {
        // Each sneaking use feeds one level worth one XP: two uses spend both levels and the
        // second message reads 2/75.
        List<String> l = run("hold zangetsu", "levels 2", "sneak on", "use", "use");
        assertTrue(has(l, "Fed 1 XP level to Zangetsu: Reiatsu 2/75"), l.toString());
        assertEquals(0, p().f_36078_);
        // Binding gives the tooltip its Bound line.
        SoulBond.bind(held(), p());
        // Three bottles add one XP each: 2 + 3 = 5, the first unlock threshold.
        l = run("give minecraft:experience_bottle 3", "use", "use", "use", "sneak off", "tooltip");
        assertTrue(has(l, "Reiatsu fed to weapon: 5/75 XP — Getsuga Tensho unlocked!"), l.toString());
        // Nothing besides the weapon is left in the inventory, so all three bottles were spent.
        assertFalse(p().m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_() && s != held()));
        for (String s : new String[]{"Bound to Player", "Weapon Reiatsu: §b5/75 XP", "Moves unlock at 5, 15, 25", "Unlocked: §fGetsuga Tensho",
                "Locked (15 XP): §7Reiatsu Overflow"}) assertTrue(has(l, s), s);
    }

    @Test
    void weaponXpStopsAtTheCapAndHollowKillsAddThree() {
        // The dagger caps at 20: the 20th bottle opens its last move and the 21st is refused with
        // the all-unlocked message.
        List<String> l = fed("spiritual_dagger", 21);
        assertTrue(has(l, "20/20 XP — Phantom Step unlocked!"));
        assertTrue(has(l, "This weapon has unlocked every technique."));
        fed("zangetsu", 5);
        // Zangetsu starts from the 5 fed XP; the charged cast kills the hollows and 5 + 3 = 8
        // shows in the tooltip.
        l = run("/bleach level 30", "summon weak_hollow 3", "use 30", "tick 30", "tooltip");
        assertTrue(has(l, "Weapon Reiatsu: §b8/75 XP"), l.toString());
    }

    @Test
    void meleeHitsApplyTheOnHitAndWalkTheComboSteps() {
        List<String> l = run("tick 5", "hold zangetsu", "summon weak_hollow 2", "attack weak_hollow");
        LivingEntity hollow = nearest();
        assertTrue(hollow.m_21023_(MobEffects.f_19613_));   // Zangetsu's on-hit
        // The first hit is combo step 1.
        assertEquals(1, data().m_128451_("bruddableach_combo_step"));
        assertTrue(data().m_128457_("bruddableach_stamina") < 110f);
        // With 11 ticks between hits, hit two prints Combo x2 and hit three, the overhead, wraps
        // the step to 0.
        l = run("tick 11", "attack weak_hollow", "tick 11", "attack weak_hollow");
        assertTrue(has(l, "Combo x2"), l.toString());
        assertEquals(0, data().m_128451_("bruddableach_combo_step"));   // no finisher unlocked: wraps after the overhead
    }

    @Test
    void shunpoEmpowersTheNextSwingAndShikaiOpensTheFinisher() {
        // The shikai flag is set before the run so the finisher is open.
        data().m_128379_("bruddableach_shikai_active", true);
        List<String> l = run("tick 5", "summon shinigami_guard 2", "hold shunpo_sandals", "use", "tick 5", "hold zangetsu",
                "attack shinigami_guard", "tick 11", "attack shinigami_guard", "tick 11", "attack shinigami_guard");
        assertTrue(has(l, "Shunpo Strike!"), l.toString());
        // The sandals empower one swing only: the strike text appears once over three hits.
        assertEquals(1, l.stream().filter(x -> x.contains("Shunpo Strike!")).count());
        // With the finisher open, three hits stop at step 3 instead of wrapping.
        assertEquals(3, data().m_128451_("bruddableach_combo_step"));
        // The fourth hit, on a fresh guard, is the finisher: it resets the step to 0 and sets
        // aerial_until.
        assertTrue(has(run("tick 11", "summon shinigami_guard 2", "attack shinigami_guard"), "COMBO FINISHER! §fElemental Strike!"));
        assertEquals(0, data().m_128451_("bruddableach_combo_step"));
        assertTrue(data().m_128454_("bruddableach_aerial_until") > 0);
    }

    @Test
    void parryCancelsAFreshlyBlockedHitOnceIn50Ticks() {
        run("tick 5", "hold hollow_claw", "summon weak_hollow 3");
        LivingEntity hollow = nearest();
        // Blocking starts and one tick passes, so the next hit meets a fresh block.
        p().useItem(InteractionHand.MAIN_HAND);
        game.tick();
        out.clear();
        // The 5-damage hit is cancelled: the call returns false and the value stays 20.
        assertFalse(p().m_6469_(p().m_269291_().m_269333_(hollow), 5f));
        assertTrue(has(out, "PARRY!"));
        assertEquals(20f, p().m_21223_());
        assertTrue(hollow.m_20184_().m_82553_() > 0);   // knocked back
        // A second hit at once lands in full: 20 - 5 = 15.
        assertTrue(p().m_6469_(p().m_269291_().m_269333_(hollow), 5f));   // parry on cooldown: the hit lands
        assertEquals(15f, p().m_21223_());
    }

    @Test
    void abilityItemsCastTheirKido() {
        // Two tubes: Shakkaho spends one, cycling picks the next Kido, and after 60 ticks
        // Rikujokoro spends the other.
        List<String> l = run("/bleach level 30", "hold ginto_tube 2", "use", "key cycle_power", "tick 60", "use");
        assertTrue(has(l, "Hado 31: Shakkaho!") && has(l, "Bakudo 61: Rikujokoro"), l.toString());
        assertTrue(held().m_41619_());   // both Kido used the tubes up
        l = run("hold kido_charm", "hurt 6", "use");
        // hurt 6 leaves 14, so a value above 14 shows the charm healed.
        assertTrue(has(l, "Kido: Healing Light") && p().m_21223_() > 14f, l.toString());
        run("hold bankai_seal", "use");
        assertTrue(BleachAbilityItem.isBankaiActive(p()));
        // The seal pays one point of durability per use.
        assertEquals(1, held().getDamageValue());
        double z = p().m_20189_();
        // Shunpo moves the player more than 2 blocks along z within 5 ticks.
        assertTrue(has(run("hold shunpo_sandals", "use", "tick 5"), "Shunpo!"));
        assertTrue(Math.abs(p().m_20189_() - z) > 2);
    }

    @Test
    void kurohitsugiBurnsAGintoTubeAndRefusesWithoutOne() {
        // kido_staff is fed 30 XP and cycled four times to Kurohitsugi; with no tube in the
        // inventory the cast refuses.
        List<String> l = new ArrayList<>(fed("kido_staff", 30));
        l.addAll(run("/bleach level 30", "key cycle_power", "key cycle_power", "key cycle_power", "key cycle_power", "use 0"));
        assertTrue(has(l, "Kurohitsugi needs a Ginto Tube as its catalyst."), l.toString());
        // After a tube is given and /bleach energy is run, the cast goes through and no tube is
        // left.
        l = run("give ginto_tube", "/bleach energy", "use 0");
        assertTrue(has(l, "Hado #90: Kurohitsugi"), l.toString());
        assertFalse(p().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(TalvaraBleachMod.GINTO_TUBE.get())));
    }

    @Test
    void soulCandyStartsTheNameTrialAndWinningItGivesTheBoundBladeAndOutfit() {
        List<String> l = run("creative on", "hold soul_candy 3", "use", "status");
        assertTrue(has(l, "pulls you into your Inner World") && has(l, "in bruddableach:inner_world"), l.toString());
        assertTrue(has(run("tick 60", "use"), "§f§lSoul Candy"), "a second candy during the trial only heals");
        LivingEntity spirit = nearest();
        // 1000 damage kills the spirit; 45 ticks later the bond is made.
        spirit.m_6469_(p().m_269291_().m_269075_(p()), 1000f);
        l = run("tick 45");
        // CHOSEN holds the index that picks the name, the blade and the chest outfit checked
        // below.
        int idx = data().m_128451_(SoulBond.CHOSEN);
        assertTrue(has(l, SoulBond.NAMES[idx] + " has chosen you as its owner!"), l.toString());
        // The blade must be in the inventory and owned by this player's UUID.
        assertTrue(p().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(SoulBond.blade(idx))
                && p().m_20148_().equals(SoulBond.owner(s))));
        assertTrue(p().m_6844_(EquipmentSlot.CHEST).m_150930_(SoulBond.outfitChest(idx)));
        assertTrue(has(run("tick 200", "use"), "§f§lSoul Candy"));   // bound and dressed: plain candy now
    }

    @Test
    void wornArmourGivesItsEffectAndTheSetBonus() {
        // Wearing only the robe, hurt 10 loses 8, a fifth less than 10: 20 - 8 = 12.
        run("hold shihakusho", "use", "hurt 10");
        assertEquals(12f, p().m_21223_(), 1e-4f, "the robe's defence 5 takes a fifth off");
        // Three pieces give two effects but not the third, which waits for the fourth piece.
        run("hold hakama", "use", "hold tabi_sandals", "use", "tick 40");
        assertTrue(held().m_41619_());   // right-click moved each piece into its slot
        assertTrue(p().m_21023_(MobEffects.f_19596_) && p().m_21023_(MobEffects.f_19606_));
        assertFalse(p().m_21023_(MobEffects.f_19605_));
        run("hold kenseikan", "use", "tick 40");
        // kenseikan completes the set and the bonus effect appears.
        assertTrue(p().m_21023_(MobEffects.f_19605_));
    }

    @Test
    void deathWardSavesOnceIn3600Ticks() {
        List<String> l = run("hold captain_haori", "use", "hurt 100");
        assertTrue(has(l, "Death Ward!"), l.toString());
        // The ward leaves the player at 8 instead of dying.
        assertEquals(8f, p().m_21223_());
        // Only 20 ticks later the ward is still spent, so a second lethal hit kills.
        assertTrue(has(run("tick 20", "hurt 100"), "died and respawns"));
    }

    @Test
    void dimensionKeysTakeThePlayerToTheirRealmAndBack() {
        run("hold garganta_core", "use 30");
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_(), "a short hold does not travel");
        // After 5 ticks, a 60-tick hold travels to Hueco Mundo.
        run("tick 5", "use 60");
        assertEquals(Realms.HUECO_MUNDO, game.player().m_9236_().m_46472_());
        assertFalse(game.player().m_9236_().m_8055_(game.player().m_20183_().m_7495_()).m_60795_(), "a floor was laid to stand on");
        assertTrue(game.player().m_21205_().m_150930_(TalvaraBleachMod.GARGANTA_CORE.get()), "the key is not used up");
        run("tick 40", "use 60");
        assertEquals(Realms.HUECO_MUNDO, game.player().m_9236_().m_46472_(), "on cooldown the use fails");
        // 60 more ticks and the same key leads back to the starting dimension.
        run("tick 60", "use 60");
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_());
        // Another key leads to its own realm.
        run("hold senkaimon_key", "use 60");
        assertEquals(Realms.SOUL_SOCIETY, game.player().m_9236_().m_46472_());
    }
}
