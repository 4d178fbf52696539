package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.progression.ZanpakutoProgression;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/** Slips a player sees: each fails without its mend. */
class SlipsTest extends GameTest {

    @Test
    void arrancarGetsSpeedTwoAndRegeneration() {
        game.player().getPersistentData().m_128379_("bruddableach_arrancar", true);
        run("tick 100");
        assertEquals(1, game.player().m_21124_(MobEffects.f_19596_).getAmplifier());
        assertNotNull(game.player().m_21124_(MobEffects.f_19605_));
    }

    @Test
    void hudNamesTheZSkillOfTheBondedBlade() {
        run("/bleach reset", "click Soul Reaper", "/bleach level 12", "hold senbonzakura", "key next_skill", "tick 20");
        assertTrue(has(run("screen"), "Z: Petal Storm"));
    }

    @Test
    void releaseBuffsComeWhenThePlayerJoinedAtAnOddGameTime() {
        game.player().f_19797_++;
        CompoundTag data = game.player().getPersistentData();
        data.m_128356_(ZanpakutoProgression.TRANSFORMATION_UNTIL, 400);
        data.m_128405_(ZanpakutoProgression.TRANSFORMATION_TYPE, ZanpakutoProgression.TYPE_RESURRECCION);
        run("tick 40");
        assertNotNull(game.player().m_21124_(MobEffects.f_19600_));
    }
}
