/*
 * Tests the player's side of the Hollow features: wearing the mask, corruption building over time,
 * the Hogyoku turning a masked player into an Arrancar, conversion after death by a blade-holding
 * Hollow, and the rank raised by kills. State is read from the player's persistent data through
 * data(), and masked() checks the head slot for the mask item. killedByHollowHolding and
 * killAHollow stage the deaths that the conversion and rank tests need. Config flags switched off
 * in a test are turned back on in finally.
 */
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.hollow.WeakHollowEntity;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/** Hollow mask and corruption, Hogyoku and Arrancar, Hollow conversion and rank. */
class HollowPlayerTest extends GameTest {

    private CompoundTag data() { return game.player().getPersistentData(); }

    private boolean masked() { return game.player().m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get()); }

    @Test
    void wornMaskGivesNightVisionAndFiresTheSelectedPowerOnItsCooldown() {
        // Using the mask puts it on the head, and one tick later the effect checked next must be
        // present.
        run("hold hollow_mask", "use", "tick");
        assertTrue(masked(), "right-click wears the mask");
        assertNotNull(game.player().m_21124_(MobEffects.f_19611_));
        // R fires the selected Cero, which kills a weak Hollow 6 blocks off and counts one kill.
        assertTrue(has(run("summon weak_hollow 6", "key r_power", "tick 20"), "Cero!"));
        assertEquals(1, data().m_128451_("bruddableach_hollow_kills"), "the beam killed the hollow");
        assertFalse(has(run("key r_power"), "Cero!"), "on cooldown");
        // With sneak held, cycle_power steps the mask's powers, selecting Garganta as power 2 of
        // 4.
        assertTrue(has(run("sneak on", "key cycle_power", "sneak off"), "power 2/4: Garganta"));
        double z = game.player().m_20189_();
        assertTrue(has(run("key r_power", "tick 14"), "Garganta"));
        // Within 14 ticks the rift moves the player at least 4 blocks along z.
        assertTrue(game.player().m_20189_() - z >= 4, "the rift carried the player forward");
        assertTrue(has(run("key r_power"), "Garganta recharging"));
    }

    @Test
    void corruptionBuffsThenDrainsThenFrenziesAndTearsTheMaskOff() {
        // Over 920 ticks the meter passes both the 25% and the 50% messages.
        List<String> lines = run("hold hollow_mask", "use", "tick 920");
        assertTrue(has(lines, "Mask corruption: 25%") && has(lines, "Mask corruption: 50%"), lines.toString());
        assertNotNull(game.player().m_21124_(MobEffects.f_19600_), "strength from 25%");
        assertTrue(game.player().m_21223_() < 20, "health drains from 50%");
        assertTrue(has(run("tick 900"), "VASTO LORDE FRENZY"));
        // Frenzy comes after 900 more ticks and the tear-off after 400 more; the mask lands in the
        // inventory and the meter resets to 0.
        assertTrue(has(run("tick 400"), "The mask tears itself off"));
        assertFalse(masked());
        assertTrue(game.player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(TalvaraBleachMod.HOLLOW_MASK.get())));
        assertEquals(0, data().m_128451_("bruddableach_mask_corruption"));

        run("use", "tick 200", "hold kenseikan", "use");
        int meter = data().m_128451_("bruddableach_mask_corruption");
        // Forty ticks are two seconds, so an unworn mask loses 6 points at 3 a second.
        run("tick 40");
        assertEquals(meter - 6, data().m_128451_("bruddableach_mask_corruption"), "unworn, it drains 3 a second");
    }

    @Test
    void hogyokuMakesAMaskedPlayerAnArrancarWithSonido() {
        // Used without the mask, the Hogyoku refuses and stays in hand.
        assertTrue(has(run("hold hogyoku", "use"), "only answers to a Hollow wearing its mask"));
        assertEquals(1, game.player().m_21205_().getCount(), "a refused Hogyoku is kept");
        List<String> lines = run("hold hollow_mask", "use", "hold hogyoku", "use");
        assertTrue(has(lines, "You are an ARRANCAR") && has(lines, "Press R for Sonido"), lines.toString());
        // Conversion removes the mask, uses up the Hogyoku and sets the ARRANCAR flag, after which
        // R gives Sonido.
        assertFalse(masked());
        assertTrue(game.player().m_21205_().m_41619_(), "the Hogyoku is used up");
        assertTrue(data().m_128471_(HogyokuItem.ARRANCAR));
        double z = game.player().m_20189_();
        run("key r_power", "tick 10");
        assertTrue(game.player().m_20189_() - z >= 2, "Sonido blinks forward");
        assertTrue(has(run("key r_power"), "Sonido recharging"));
        assertTrue(has(run("hold hogyoku", "use"), "already an Arrancar"));
    }

    @Test
    void arrancarGetsSpeedTwoAndRegeneration() {
        // The flag is set directly, and 100 ticks give the effects time to apply; amplifier 1 is
        // the second level.
        game.player().getPersistentData().m_128379_("bruddableach_arrancar", true);
        run("tick 100");
        assertEquals(1, game.player().m_21124_(MobEffects.f_19596_).getAmplifier());
        assertNotNull(game.player().m_21124_(MobEffects.f_19605_));
    }

    /** Summons a weak hollow holding the given item and lets it kill the player. */
    private List<String> killedByHollowHolding(String item) {
        run("summon weak_hollow 2");
        WeakHollowEntity h = game.player().m_9236_().m_45976_(WeakHollowEntity.class, game.player().m_20191_().m_82400_(4)).get(0);
        // Looks the item up by mod id in the Forge item registry and puts it in the Hollow's main
        // hand; null leaves the hand empty.
        if (item != null) h.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getValue(TalvaraBleachMod.id(item))));
        ServerPlayer before = game.player();
        // Only lines printed after this point are returned, so earlier output cannot satisfy the
        // checks.
        int from = out.size();
        // Up to 600 ticks, stopping as soon as a respawned player appears.
        for (int i = 0; i < 600 && game.player() == before; i++) game.tick();
        assertNotSame(before, game.player(), "the hollow killed the player");
        return out.subList(from, out.size());
    }

    @Test
    void aPlayerSlainByASoulReaperBladeComesBackAHollow() {
        List<String> lines = killedByHollowHolding("zangetsu");
        assertTrue(has(lines, "you awaken as a Hollow") && has(lines, "You are Hollow."), lines.toString());
        assertTrue(game.player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(TalvaraBleachMod.HOLLOW_MASK.get())));
        // Conversion sets faction 2 and Hollow rank 1.
        assertEquals(2, data().m_128451_("bruddableach_faction"));
        assertEquals(1, data().m_128451_("bruddableach_hollow_rank"));
    }

    @Test
    void noConversionWithoutABladeOrWithTheConfigOff() {
        // An empty hand gives no conversion, and senbonzakura with the config off gives none
        // either.
        killedByHollowHolding(null);
        assertFalse(data().m_128471_(TalvaraBleachPlayerEvents.HOLLOWED));
        BleachConfig.HOLLOW_CONVERSION.set(false);
        try {
            killedByHollowHolding("senbonzakura");
            assertFalse(data().m_128471_(TalvaraBleachPlayerEvents.HOLLOWED));
        } finally {
            BleachConfig.HOLLOW_CONVERSION.set(true);
        }
    }

    private void killAHollow() {
        run("summon weak_hollow 3");
        WeakHollowEntity h = game.player().m_9236_().m_45976_(WeakHollowEntity.class, game.player().m_20191_().m_82400_(5)).get(0);
        // A 1000-point blow credited to the player kills the Hollow outright.
        h.m_6469_(game.player().m_269291_().m_269075_(game.player()), 1000);
    }

    @Test
    void hollowKillsGiveEnergyAndRaiseTheRank() {
        run("/bleach reset", "click Hollow");
        // Picking Hollow on the race screen keeps the player in the overworld.
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_(), "only an awakened Hollow is sent to Hueco Mundo");
        SpiritData.setEnergy(game.player(), 50);
        // Nine kills stored, so the tenth lifts rank to 2; later 29 stored, so the thirtieth gives
        // rank 3, and each kill adds 2 energy, taking 50 to 52.
        data().m_128405_("bruddableach_hollow_kills", 9);
        killAHollow();
        assertEquals(52, SpiritData.energy(game.player()));
        assertTrue(has(run("tick 20"), "evolves: Adjuchas!"));
        assertEquals(2, data().m_128451_("bruddableach_hollow_rank"));
        data().m_128405_("bruddableach_hollow_kills", 29);
        killAHollow();
        assertTrue(has(run("tick 20"), "evolves: Vasto Lorde!"));
        assertEquals(3, data().m_128451_("bruddableach_hollow_rank"));
    }
}
