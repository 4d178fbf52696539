package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.hollow.WeakHollowEntity;
import com.talvara.bleach.world.Realms;
import com.talvara.bleach.world.ShinigamiGuardEntity;
import java.util.List;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/** The four classes the mod named but did not hold, reached from their callers. */
class OwnClassesTest extends GameTest {

    @Test
    void weakHollowAttacksThePlayer() {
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
        assertTrue(hollows.isEmpty() || hollows.get(0).m_21223_() < hollows.get(0).m_21233_(), "the guard struck the hollow");
    }

    @Test
    void dimensionKeysTakeThePlayerToTheirRealmAndBack() {
        run("hold garganta_core", "use 30");
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_(), "a short hold does not travel");
        run("tick 5", "use 60");
        assertEquals(Realms.HUECO_MUNDO, game.player().m_9236_().m_46472_());
        assertFalse(game.player().m_9236_().m_8055_(game.player().m_20183_().m_7495_()).m_60795_(), "a floor was laid to stand on");
        assertTrue(game.player().m_21205_().m_150930_(TalvaraBleachMod.GARGANTA_CORE.get()), "the key is not used up");
        run("tick 40", "use 60");
        assertEquals(Realms.HUECO_MUNDO, game.player().m_9236_().m_46472_(), "on cooldown the use fails");
        run("tick 60", "use 60");
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_());
        run("hold senkaimon_key", "use 60");
        assertEquals(Realms.SOUL_SOCIETY, game.player().m_9236_().m_46472_());
    }

    @Test
    void hollowModelsBakeAndRender() {
        List<String> frame = run("summon weak_hollow 5", "summon menos_grande 8", "summon adjuchas 11", "summon vasto_lorde 14", "screen");
        for (String model : new String[] {"WeakHollowModel", "MenosGrandeModel", "AdjuchasModel", "VastoLordeModel"})
            assertTrue(has(frame, "HollowModelRenderer texture bruddableach:textures/entity/") && has(frame, "model " + model + " setupAnim"), model);
    }
}
