/*
 * Exercises the race and progression flow by driving a game through text commands passed to run,
 * such as ticks, damage, key presses and menu clicks. It then checks the player's persistent data,
 * inventory, equipment and the client HUD state. Most tests begin with /bleach reset and a click
 * on a race, so each check sees a freshly chosen path. Tests that turn off
 * BleachConfig.HUMAN_START set it back to true in a finally block, because other tests such as
 * noPromptForAnUnawakenedHuman... rely on the default. Small helpers read persistent data, sum
 * carried stacks, count matching output lines and kill an entity with credit to the player.
 */
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.client.ClientHudState;
import com.talvara.bleach.client.RaceSelectScreen;
import com.talvara.bleach.progression.StatManager;
import com.talvara.bleach.world.Realms;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.GameTest;
import standin.Host;

/** Race choice and kits, /bleach, awakening, spirit level and energy, data kept across death, faction sigil, mastery rewards. */
class RaceTest extends GameTest {

    /**
     * The tag is looked up again on every call rather than cached, because a respawn replaces the
     * player object, as progressionIsKeptAcrossDeath asserts with assertNotSame.
     */
    private CompoundTag data() { return game.player().getPersistentData(); }

    /**
     * Sums stack sizes over the main inventory list only, so worn armour and items dropped in the
     * world are not counted; two stacks of 1 give 2.
     */
    private int carried(Item item) {
        return game.player().getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** Kills the nearest living entity of that type with a blow credited to the player. */
    private void kill(String type) {
        // Armour stands are filtered out so the body shell left by an awakening is never chosen;
        // orElseThrow fails the test if nothing living is found within 8 of the player's box.
        ServerPlayer p = game.player();
        run("summon " + type + " 3");
        LivingEntity e = p.m_9236_().m_45976_(LivingEntity.class, p.m_20191_().m_82400_(8)).stream()
                .filter(x -> x != p && !(x instanceof ArmorStand)).findFirst().orElseThrow();
        e.m_6469_(p.m_9236_().m_269111_().m_269075_(p), 1000);
    }

    /**
     * Counts the matching lines instead of testing for presence, so a message sent twice in one
     * run is caught; this is how a reward is shown to arrive once.
     */
    private static long count(List<String> lines, String part) { return lines.stream().filter(l -> l.contains(part)).count(); }

    // Race prompt

    @Test
    void racePromptOpensFortyTicksAfterRespawnWithHumanStartOffAndEscapeKeepsIt() {
        // Turning off the human start is what lets a dead player be prompted; the try/finally
        // restores the default even when an assertion fails.
        BleachConfig.HUMAN_START.set(false);
        try {
            // hurt 100 kills the player. After 39 ticks no screen is open, and the 40th tick opens
            // the prompt, which pins the delay at exactly 40.
            run("hurt 100", "tick 39");
            assertNull(game.mc.f_91080_);
            assertTrue(has(run("tick 1"), "[screen] opened RaceSelectScreen"));
            // Escape must not dismiss the prompt: the same RaceSelectScreen is still the open
            // screen afterwards.
            assertTrue(has(run("key escape"), "the screen stays open"));
            assertInstanceOf(RaceSelectScreen.class, game.mc.f_91080_);
        } finally {
            BleachConfig.HUMAN_START.set(true);
        }
    }

    @Test
    void noPromptForAnUnawakenedHumanNorForAPlayerWithAFaction() {
        // With the default human start, a death with 60 ticks on either side never brings up the
        // prompt.
        assertFalse(has(run("tick 60", "hurt 100", "tick 60"), "RaceSelectScreen"));
        BleachConfig.HUMAN_START.set(false);
        try {
            // A sneaking use of the faction sigil assigns a path, and that alone marks the race as
            // chosen, so the later death brings no prompt either.
            run("hold faction_sigil", "sneak on", "use", "sneak off");
            assertFalse(has(run("hurt 100", "tick 60"), "RaceSelectScreen"));
            assertTrue(data().m_128471_(SpiritData.CHOSEN_RACE));
        } finally {
            BleachConfig.HUMAN_START.set(true);
        }
    }

    // Choosing a race

    @Test
    void choosingQuincyGivesKitAndShowsRaceOnHud() {
        // The reset clears any earlier path, so the Quincy click is a first choice. Energy is
        // lowered to 5 and the selection set to 2 to show that choosing refills energy and zeroes
        // the selection.
        run("/bleach reset");
        SpiritData.setEnergy(game.player(), 5);
        data().m_128405_(SpiritData.SELECTED, 2);
        List<String> out = run("click Become a Quincy");
        ServerPlayer p = game.player();
        // Faction 3 is what a Quincy stores; a Soul Reaper stores 1 in the next test.
        assertEquals(3, data().m_128451_("bruddableach_faction"));
        // 108 is full energy at level 1. The full amounts asserted in this file fit 100 plus 8 per
        // level: 108 at 1, 116 at 2 and 196 at 12.
        assertEquals(108, SpiritData.energy(p));
        assertEquals(0, data().m_128451_(SpiritData.SELECTED));
        assertEquals(1, carried(TalvaraBleachMod.GINREI_KOJAKU.get()));
        assertTrue(p.m_6844_(EquipmentSlot.CHEST).is(TalvaraBleachMod.QUINCY_UNIFORM.get()));
        assertTrue(p.m_6844_(EquipmentSlot.LEGS).is(TalvaraBleachMod.QUINCY_TROUSERS.get()));
        assertTrue(p.m_6844_(EquipmentSlot.FEET).is(TalvaraBleachMod.QUINCY_BOOTS.get()));
        assertTrue(has(out, "Keys: Z cast skill"));
        assertTrue(has(out, "[screen] closed"));
        // The HUD mirror gets the race at once, and the screen line shows the race name together
        // with the spirit level.
        assertEquals(3, ClientHudState.race());
        assertTrue(has(run("screen"), "Quincy Lv.1"));
    }

    @Test
    void otherKitsAndOneChoiceOnly() {
        // After a Soul Reaper click, a second choice sent straight over the network with index 2
        // must be ignored: faction stays 1 and no Hollow claw is given.
        run("/bleach reset", "click Soul Reaper");
        assertEquals(1, carried(TalvaraBleachMod.SOUL_REAPER_BLADE.get()));
        assertEquals(1, carried(TalvaraBleachMod.SOUL_CANDY.get()));
        TalvaraBleachNetwork.sendChooseRace(2);
        assertEquals(1, data().m_128451_("bruddableach_faction"));
        assertEquals(0, carried(TalvaraBleachMod.HOLLOW_CLAW.get()));
        run("/bleach reset");
        // Index 4 names no race, so even after a fresh reset it leaves CHOSEN_RACE false; a real
        // Hollow click then gives the claw and hollow rank 1.
        TalvaraBleachNetwork.sendChooseRace(4);
        assertFalse(data().m_128471_(SpiritData.CHOSEN_RACE));
        run("click Hollow");
        assertEquals(1, carried(TalvaraBleachMod.HOLLOW_CLAW.get()));
        assertEquals(1, data().m_128451_("bruddableach_hollow_rank"));
    }

    @Test
    void kitNeverReplacesWornArmourNorIsLostToAFullInventory() {
        // A shihakusho is worn before Quincy is chosen, so the kit uniform must go to the
        // inventory instead of displacing it.
        game.player().m_8061_(EquipmentSlot.CHEST, new ItemStack(TalvaraBleachMod.SHIHAKUSHO.get()));
        run("/bleach reset", "click Quincy");
        assertTrue(game.player().m_6844_(EquipmentSlot.CHEST).is(TalvaraBleachMod.SHIHAKUSHO.get()));
        assertEquals(1, carried(TalvaraBleachMod.QUINCY_UNIFORM.get()));
        // All 36 main slots are filled, so the Hollow claw has nowhere to go and must appear as a
        // dropped item entity in the world.
        for (int i = 0; i < 36; i++) game.player().getInventory().items.set(i, new ItemStack(Items.f_42740_));
        run("/bleach reset", "click Hollow");
        assertTrue(game.player().m_9236_().allEntities().stream()
                .anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(TalvaraBleachMod.HOLLOW_CLAW.get())));
    }

    // /bleach

    @Test
    void bleachCommandsActOnThePlayer() {
        // Setting level 12 also refills energy to that level's maximum of 196 and pushes the level
        // to the HUD.
        assertTrue(has(run("/bleach level 12"), "Spirit level set to 12"));
        assertEquals(12, SpiritData.level(game.player()));
        assertEquals(196, SpiritData.energy(game.player()));
        assertEquals(12, ClientHudState.level());
        assertTrue(has(run("/bleach awareness 55"), "Spiritual awareness set to 55"));
        assertEquals(55, data().m_128451_(Awakening.AWARENESS));
        // /bleach energy with no argument refills energy from 10 back to the level maximum of 196.
        SpiritData.setEnergy(game.player(), 10);
        run("/bleach energy");
        assertEquals(196, SpiritData.energy(game.player()));
        run("/bleach reset", "click Hollow");
        // Reset both reopens the prompt and clears faction and CHOSEN_RACE, so the path can be
        // chosen again.
        assertTrue(has(run("/bleach reset"), "[screen] opened RaceSelectScreen"));
        assertEquals(0, data().m_128451_("bruddableach_faction"));
        assertFalse(data().m_128471_(SpiritData.CHOSEN_RACE));
    }

    @Test
    void bleachCommandErrors() {
        // Level accepts at most 30 and awareness at least 0; values outside that range are
        // rejected with the argument range message.
        assertTrue(has(run("/bleach level 31"), "Integer must not be more than 30, found 31"));
        assertTrue(has(run("/bleach awareness -1"), "Integer must not be less than 0, found -1"));
        // A source built with null for the player cannot run this player-only subcommand.
        Host.runCommand(new CommandSourceStack(null, 4), "bleach energy");
        assertTrue(has(out, "A player is required to run this command here"));
        // From a source built with the player and 0, the command is not recognised at all, and the
        // level stays at its starting 1.
        Host.runCommand(new CommandSourceStack(game.player(), 0), "bleach level 5");
        assertTrue(has(out, "Unknown or incomplete command"));
        assertEquals(1, SpiritData.level(game.player()));
    }

    // Awakening

    @Test
    void lethalHitAtNeededAwarenessAwakens() {
        // The kenseikan is worn so the test can see the body shell receive a copy of the head gear
        // while the soul keeps its own.
        game.player().m_8061_(EquipmentSlot.HEAD, new ItemStack(TalvaraBleachMod.KENSEIKAN.get()));
        // 40 awareness is enough for a lethal hit to awaken instead of kill;
        // deathStandsBelowThreshold... shows that 30 is not.
        run("/bleach awareness 40");
        // hurt 30 would be lethal, but instead the player lives on at 4 health with three effects,
        // the first at amplifier 4.
        List<String> out = run("hurt 30");
        ServerPlayer p = game.player();
        assertTrue(has(out, "Your soul tears free of your body"));
        assertFalse(has(out, "died"));
        assertEquals(4f, p.m_21223_());
        assertEquals(4, p.m_21124_(MobEffects.f_19606_).getAmplifier());
        assertNotNull(p.m_21124_(MobEffects.f_19610_));
        assertNotNull(p.m_21124_(MobEffects.f_19597_));
        // The left-behind body is an armour stand within 2 blocks, named after the player and
        // wearing a copy of the head item.
        ArmorStand shell = p.m_9236_().m_45976_(ArmorStand.class, p.m_20191_().m_82400_(2)).get(0);
        assertEquals("§7Player's body", shell.m_7755_().getString());
        assertTrue(shell.m_6844_(EquipmentSlot.HEAD).is(TalvaraBleachMod.KENSEIKAN.get()));
        assertTrue(p.m_6844_(EquipmentSlot.HEAD).is(TalvaraBleachMod.KENSEIKAN.get()));
        // The shell refuses damage from the player, so its copied armour cannot be gained by
        // breaking it.
        assertFalse(shell.m_6469_(p.m_9236_().m_269111_().m_269075_(p), 50), "the shell cannot be broken for its armor");
        // After an awakening the prompt waits 130 ticks, not the 40 used after a respawn.
        assertFalse(has(run("tick 129"), "RaceSelectScreen"));
        assertTrue(has(run("tick 1"), "[screen] opened RaceSelectScreen"));
        // Choosing Hollow from the awakened state heals the player to 20 and sends them to Hueco
        // Mundo.
        run("click Hollow");
        assertEquals(20f, game.player().m_21223_());
        assertEquals(Realms.HUECO_MUNDO, game.player().m_9236_().m_46472_());
    }

    @Test
    void deathStandsBelowThresholdForVoidAndWhilePending() {
        // At 30 awareness, below the 40 used above, the same hurt 30 is an ordinary death.
        run("/bleach awareness 30");
        assertTrue(has(run("hurt 30"), "died and respawns"));
        run("/bleach awareness 100");
        // Even at 100 awareness, the fall-out-of-world source is still fatal one tick later.
        game.player().m_6469_(game.player().m_9236_().m_269111_().fellOutOfWorld(), 100);
        assertTrue(has(run("tick"), "died and respawns"));
        // This hit awakens the player and leaves the PENDING flag set until a race is chosen.
        run("hurt 30");
        assertTrue(data().m_128471_(Awakening.PENDING));
        // Once the awakening's effects are cleared, a hit 20 ticks later is an ordinary death
        // while still pending.
        game.player().removeAllEffects();
        assertTrue(has(run("tick 20", "hurt 30"), "died and respawns"));
        // The pending flag survives death, so the respawned soul is asked for its path.
        assertTrue(has(run("tick 40"), "[screen] opened RaceSelectScreen"));
    }

    @Test
    void awarenessGrowsFromHitsKillsHollowsAndHuecoMundo() {
        // Two 1-damage hits 39 ticks apart, after an initial 40 ticks, add only 1 awareness
        // between them.
        run("tick 40", "hurt 1", "tick 39", "hurt 1");
        assertEquals(1, data().m_128451_(Awakening.AWARENESS));
        run("/bleach awareness 21");
        // A kill credited to the player raises awareness from 21 to 25 and sends the first vision
        // message.
        kill("weak_hollow");
        assertEquals(25, data().m_128451_(Awakening.AWARENESS));
        assertTrue(has(out, "For a moment you saw something that was not there"));
        // From 48, a weak hollow summoned 10 blocks away adds 2 within one tick, reaching 50 with
        // a different message.
        run("/bleach awareness 48", "tick 20", "summon weak_hollow 10");
        assertTrue(has(run("tick 1"), "A pressure builds in your chest"));
        assertEquals(50, data().m_128451_(Awakening.AWARENESS));
        // Time spent in Hueco Mundo adds 2 over 100 ticks, taking awareness from 73 to 75.
        Realms.travel(game.player(), Realms.HUECO_MUNDO);
        run("/bleach awareness 73");
        assertTrue(has(run("tick 100"), "Your skin prickles"));
        assertEquals(75, data().m_128451_(Awakening.AWARENESS));
        // Once a path is chosen, hits no longer grow awareness: 10 stays 10.
        run("/bleach reset", "click Quincy", "/bleach awareness 10", "hurt 1");
        assertEquals(10, data().m_128451_(Awakening.AWARENESS));
    }

    // Spirit level and energy

    @Test
    void killXpLevelsUpWithSkillPointsFullEnergyAndHud() {
        // 65 XP at level 1 plus one hollow kill levels up to 2, carrying 2 XP over. The player
        // gets 2 skill points and energy refills from 20 to 116, the maximum at level 2.
        data().m_128405_(SpiritData.XP, 65);
        SpiritData.setEnergy(game.player(), 20);
        kill("weak_hollow");
        assertEquals(2, SpiritData.level(game.player()));
        assertEquals(2, SpiritData.xp(game.player()));
        assertEquals(2, StatManager.skillPoints(game.player()));
        assertEquals(116, SpiritData.energy(game.player()));
        assertTrue(has(out, "Spirit level up! §fYou are now level 2"));
        // After 10 ticks the HUD line shows level 2 with No path, since no race was chosen.
        assertTrue(has(run("tick 10", "screen"), "No path Lv.2"));
    }

    @Test
    void hitXpNeedsTwoDamageAndLevelStopsAtThirty() {
        // A 1-damage hit gives no XP; after 20 ticks, a 2-damage hit gives 1.
        run("hurt 1", "tick 20");
        assertEquals(0, SpiritData.xp(game.player()));
        run("hurt 2");
        assertEquals(1, SpiritData.xp(game.player()));
        // At the cap of 30, a kill neither levels the player up nor leaves any XP.
        run("/bleach level 30");
        kill("weak_hollow");
        assertEquals(30, SpiritData.level(game.player()));
        assertEquals(0, SpiritData.xp(game.player()));
        assertFalse(has(out, "Spirit level up"));
    }

    @Test
    void energyRegeneratesEveryTenTicksAndFourTimesFasterWhileSneakingStill() {
        // The first 9 ticks leave energy at 50 and the 10th brings one regeneration step, whose
        // size is measured here rather than assumed.
        SpiritData.setEnergy(game.player(), 50);
        run("tick 9");
        assertEquals(50, SpiritData.energy(game.player()));
        run("tick 1");
        int gain = SpiritData.energy(game.player()) - 50;
        assertTrue(gain > 0);
        // While sneaking still, the next 10 ticks add four steps, so the total is 50 + gain + 4 ×
        // gain = 50 + 5 × gain; with a gain of 2 that is 60.
        run("sneak on", "tick 10");
        assertEquals(50 + 5 * gain, SpiritData.energy(game.player()));
        assertEquals(SpiritData.energy(game.player()), ClientHudState.energy());
    }

    // Data kept across death

    @Test
    void progressionIsKeptAcrossDeath() {
        // A Quincy at level 7 with 4 extra skill points then dies and waits 60 ticks. The new
        // player object keeps level, race 3, the points and CHOSEN_RACE, and no prompt opens.
        run("/bleach reset", "click Quincy", "/bleach level 7");
        StatManager.addSkillPoints(game.player(), 4);
        ServerPlayer old = game.player();
        List<String> out = run("hurt 100", "tick 60");
        assertNotSame(old, game.player());
        assertEquals(7, SpiritData.level(game.player()));
        assertEquals(3, SpiritData.race(game.player()));
        assertEquals(4, StatManager.skillPoints(game.player()));
        assertTrue(data().m_128471_(SpiritData.CHOSEN_RACE));
        assertFalse(has(out, "RaceSelectScreen"));
        assertEquals(7, ClientHudState.level());
    }

    // Faction sigil

    @Test
    void sigilCyclesThePathAndShowsIt() {
        // A sneaking use moves the path one step per use: Unaligned to Soul Reaper to Hollow, and
        // two more uses wrap back to Unaligned.
        run("hold faction_sigil", "sneak on");
        assertTrue(has(run("use"), "Spiritual path: §fSoul Reaper"));
        assertTrue(has(run("use"), "Spiritual path: §fHollow"));
        data().m_128405_(FactionSigilItem.HOLLOW_RANK, 2);
        // A non-sneaking use reports path, reiatsu and hollow rank, with rank 2 shown as Adjuchas.
        assertTrue(has(run("sneak off", "use"), "Path: §fHollow §8| §bReiatsu: §f0 §8| §bHollow rank: §fAdjuchas"));
        assertTrue(has(run("sneak on", "use", "use"), "Spiritual path: §fUnaligned"));
    }

    // Mastery rewards

    @Test
    void masteredBowGrantsTheSpiritBladeOnce() {
        // After 30 sneaking uses with the experience bottles given, the stack from m_21205_ must
        // count as maxed. The next 120 ticks must then announce the Spirit Blade exactly once and
        // give one.
        run("/bleach reset", "click Quincy", "give minecraft:experience_bottle 30", "sneak on");
        for (int i = 0; i < 30; i++) run("use");
        assertTrue(BleachAbilityItem.maxed(game.player().m_21205_()));
        assertEquals(1, count(run("tick 120"), "The Quincy Spirit Blade is yours"));
        assertEquals(1, carried(TalvaraBleachMod.QUINCY_SPIRIT_BLADE.get()));
    }

    @Test
    void masteryRewardFollowsTheRace() {
        // A Ginrei Kojaku and a Hollow claw are both maxed with 100 weapon XP and carried before
        // any race is chosen.
        for (Item item : new Item[]{TalvaraBleachMod.GINREI_KOJAKU.get(), TalvaraBleachMod.HOLLOW_CLAW.get()}) {
            ItemStack maxed = new ItemStack(item);
            BleachAbilityItem.addWeaponXp(maxed, 100);
            game.player().getInventory().add(maxed);
        }
        // As a Hollow only the mask is granted. After switching to Quincy the Spirit Blade comes
        // too, and the mask already given is kept, so the reward follows the current race.
        run("/bleach reset", "click Hollow", "tick 40");
        assertEquals(1, carried(TalvaraBleachMod.HOLLOW_MASK.get()));
        assertEquals(0, carried(TalvaraBleachMod.QUINCY_SPIRIT_BLADE.get()));
        run("/bleach reset", "click Quincy", "tick 40");
        assertEquals(1, carried(TalvaraBleachMod.QUINCY_SPIRIT_BLADE.get()));
        assertEquals(1, carried(TalvaraBleachMod.HOLLOW_MASK.get()));
    }
}
