// The client through the launcher: HUD, screens, camera shake, player animations, entity renderers, key bindings.
package com.talvara.bleach;

import static org.junit.jupiter.api.Assertions.*;

import com.talvara.bleach.client.ClientHudState;
import com.talvara.bleach.progression.StatManager;
import java.util.List;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;
import standin.GameTest;

/**
 * Each test sends command strings through run and checks the printed lines with has, which is
 * given fragments such as "Spirit XP 0/", so it matches part of a line; "screen" dumps the current
 * frame.
 */
class ClientTest extends GameTest {

    @Test
    void hudShowsTheSyncedStatsAndTheHeldMoveCooldown() {
        // A level 7 Hollow with its aura toggled uses kido_charm, after which the HUD shows the
        // move's cooldown at 100% along with the synced stats.
        List<String> l = run("/bleach reset", "click Become a Hollow", "/bleach level 7", "key toggle_aura",
                "hold kido_charm", "use 12", "screen");
        // The expected text doubles as the failure message, so a failing run names the missing
        // line.
        for (String s : new String[]{"Hollow Lv.7", "[BALANCED]", "Reiatsu 144/156", "Stamina 121/121", "Stability 100%",
                "Z: Sonido", "Kido: Healing Light", "Cooldown 100%"}) assertTrue(has(l, s), s);
    }

    @Test
    void hudNamesTheZSkillOfTheBondedBlade() {
        // At level 12 with senbonzakura held, one next_skill press moves the Z slot to Petal
        // Storm.
        run("/bleach reset", "click Soul Reaper", "/bleach level 12", "hold senbonzakura", "key next_skill", "tick 20");
        assertTrue(has(run("screen"), "Z: Petal Storm"));
    }

    @Test
    void raceScreenDrawsThreeCardsAndTheirButtons() {
        List<String> l = run("/bleach reset", "screen");
        for (String s : new String[]{"SOUL REAPER", "Balanced and sturdy", "HOLLOW", "Raw power and regeneration", "QUINCY",
                "[Become a Hollow]"}) assertTrue(has(l, s), s);
    }

    @Test
    void spiritMenuSelectsAnUnlockedSkillAndRefusesALockedOne() {
        // Cero is open at level 12, but Garganta is marked [Lv 13], so its click is refused with
        // "no active button" and the stored selection stays 3, Cero's index.
        List<String> l = run("/bleach reset", "click Become a Hollow", "/bleach level 12", "key spirit_menu", "click Cero",
                "click Garganta", "screen");
        for (String s : new String[]{"SPIRIT MENU  -  Hollow  -  Level 12", "Spirit XP 0/", "Spirit Energy ", "[> Cero  (30)]",
                "Cero: ", "Cooldown ", "no active button 'Garganta'", "(Garganta  (30)  [Lv 13])"}) assertTrue(has(l, s), s);
        assertEquals(3, game.player().getPersistentData().m_128451_(SpiritData.SELECTED));
    }

    @Test
    void skillTreeNodeFollowsSkillPointsAndUnlocksOnClick() {
        // With no skill points the Reishi Siphon node shows as locked even though it only needs
        // level 1, because its 1 SP cost is unmet.
        List<String> l = run("key skill_tree", "click QUINCY", "hover Reishi Si", "click Reishi Si", "screen");
        assertTrue(has(l, "(QUINCY)") && has(l, "[SHINIGAMI]") && has(l, "Requires Level 1 | Cost: 1 SP"));
        assertTrue(has(l, "LOCKED (Requirements Not Met)") && !has(l, "[Skill Mastered]"));
        StatManager.addSkillPoints(game.player(), 1);
        assertTrue(has(run("tick 2", "screen"), "CLICK TO UNLOCK"));
        l = run("click Reishi Si", "tick 2", "screen");
        // Unlocking spends the single point, leaving Skill Points: 0.
        assertTrue(has(l, "Reishi Siphon unlocked") && has(l, "MASTERED") && has(l, "Skill Points: 0"));
        StatManager.addSkillPoints(game.player(), 10);
        // Even with ten points, Blut Vene and Getsuga E stay unlearned because the player is below
        // their level.
        run("hold zangetsu", "tick 10", "click Blut Vene", "click Zangetsu", "click Getsuga E");
        assertFalse(ClientHudState.hasSkill("quincy_blut_vene") || ClientHudState.hasZanSkill("z0_getsuga_enhance"), "below their level");
    }

    @Test
    void shakeMovesTheCameraAndFlashesThenSettles() {
        List<String> l = run("tick 100", "hold kido_charm", "use 30", "screen"); // earlier shakes (100 ticks at most) are over
        assertTrue(has(l, "PERFECT RELEASE") && has(l, "[overlay] fill 0x96FFFFFF over the whole screen"));
        // A zero camera reading right after the release would mean the shake never reached the
        // camera.
        assertFalse(has(l, "[camera] yaw 0.00 pitch 0.00 roll 0.00"));
        l = run("tick 12", "screen");
        // Twelve ticks later both effects are over: the camera reads zero at fov 70 and no overlay
        // is drawn.
        assertTrue(has(l, "[camera] yaw 0.00 pitch 0.00 roll 0.00 fov 70.00") && !has(l, "[overlay]"));
    }

    @Test
    void weakerShakeCannotCutAStrongOneAndAFlashNeedsNoShake() {
        run("tick 100");
        // The first two values passed are zero, yet the overlay is still painted while the camera
        // stays still, so a flash needs no shake.
        TalvaraBleachNetwork.shakeFlash(game.player(), 0, 0f, 2);
        List<String> l = run("screen");
        assertTrue(has(l, "[overlay] fill 0x64FFFFFF") && has(l, "[camera] yaw 0.00 pitch 0.00 roll 0.00 fov 70.00"));
        TalvaraBleachNetwork.shake(game.player(), 20, 2f);
        run("tick 10");
        // The second shake carries the smaller float, 0.1 against 2, and arrives midway through
        // the first; ten ticks on the camera is at rest, so the weaker one did not take over.
        TalvaraBleachNetwork.shake(game.player(), 30, 0.1f);
        assertTrue(has(run("tick 10", "screen"), "[camera] yaw 0.00 pitch 0.00 roll 0.00 fov 70.00"));
    }

    @Test
    void chargePoseHoldsWhileUsedThenTheCastPlays() {
        // "use 12 hold" keeps the item in use, so the charge pose stays until release swaps in the
        // cast.
        assertTrue(has(run("hold kido_charm", "use 12 hold", "tick 5", "screen"), "{bruddableach:animation=charge_cast}"));
        assertTrue(has(run("release", "screen"), "{bruddableach:animation=cast_palm}"));
    }

    @Test
    void poseEndsWhenUseStopsAndAnUnknownNameChangesNothing() {
        assertTrue(has(run("hold shunpo_sandals", "use 5 hold", "screen"), "animation=charge_sword"));
        // Switching to zangetsu ends the use, and the pose drops back to none.
        assertTrue(has(run("hold zangetsu", "tick", "screen"), "animation=none"));
        TalvaraBleachNetwork.playAnim(game.player(), "dash_lean");
        // An unknown name leaves dash_lean, the last valid animation, in place.
        TalvaraBleachNetwork.playAnim(game.player(), "no_such_move");
        assertTrue(has(run("screen"), "animation=dash_lean"));
    }

    @Test
    void hollowModelsBakeAndRender() {
        // Each Hollow stage is summoned at its own distance; the frame must show the shared Hollow
        // renderer and each model's setupAnim.
        List<String> frame = run("summon weak_hollow 5", "summon menos_grande 8", "summon adjuchas 11", "summon vasto_lorde 14", "screen");
        for (String model : new String[] {"WeakHollowModel", "MenosGrandeModel", "AdjuchasModel", "VastoLordeModel"})
            assertTrue(has(frame, "HollowModelRenderer texture bruddableach:textures/entity/") && has(frame, "model " + model + " setupAnim"), model);
    }

    @Test
    void otherEntityTypesAreDrawnByTheirRenderers() {
        String[] types = {"arrancar", "spell_projectile", "zanpakuto_spirit", "shinigami_guard", "ability", "mirror_clone"};
        for (String t : types) run("summon " + t + " 4");
        List<String> l = run("screen");
        for (String s : new String[]{"ArrancarEntity", "HollowRenderer texture bruddableach:textures/entity/arrancar.png model HumanoidModel",
                "SpellProjectileEntity", "ThrownItemRenderer", "SpiritRenderer texture bruddableach:textures/entity/zanpakuto_spirit.png",
                "GuardRenderer texture bruddableach:textures/entity/shinigami_guard.png", "AbilityRenderer texture bruddableach:textures/entity/ability_energy.png",
                "MirrorRenderer texture bruddableach:textures/entity/mirror_clone.png"}) assertTrue(has(l, s), s);
        // The exact count of ten catches a renderer added or lost beyond the types listed here.
        assertEquals(10, game.mc.renderers.size());
    }

    @Test
    void eightKeyBindingsAreRegisteredWithTheirKeys() {
        List<KeyMapping> keys = game.mc.f_91066_.keyMappings;
        String[] names = {"r_power", "cycle_power", "cast_skill", "next_skill", "spirit_menu", "toggle_aura", "skill_tree", "meditation"};
        // Default keys as character codes in the same order as names; the loop pairs them by
        // index, so both arrays must match the registration order.
        int[] codes = {'R', 'V', 'Z', 'X', 'G', 'C', 'K', 'M'};
        assertEquals(8, keys.size());
        for (int i = 0; i < 8; i++) {
            assertEquals("key.bruddableach." + names[i], keys.get(i).getName());
            assertEquals(codes[i], keys.get(i).getDefaultKey());
            assertEquals("key.categories.bruddableach", keys.get(i).getCategory());
        }
    }

    @Test
    void keyPressesWhileAScreenIsOpenAreDropped() {
        // While the spirit menu is open, the aura and skill tree presses are dropped; after escape
        // closes it, the aura key works again.
        List<String> l = run("key spirit_menu", "key toggle_aura", "key skill_tree", "key escape", "tick");
        assertFalse(has(l, "[Aura]") || has(l, "opened BleachSkillTreeScreen"));
        assertTrue(has(run("key toggle_aura"), "[Aura]"));
    }
}
