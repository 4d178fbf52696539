package standin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class LauncherTest extends GameTest {

    @Test
    void runsThePlayersCommandsAndShowsTheirData() {
        List<String> lines = run("/bleach level 5", "status");
        assertTrue(has(lines, "Spirit level set to 5"), lines.toString());
        assertTrue(has(lines, "bruddableach_level=5"), lines.toString());
    }

    @Test
    void aBadLinePrintsOneErrorAndTheLauncherGoesOn() {
        List<String> lines = run("hold nothing", "frobnicate", "tick x", "status");
        assertTrue(has(lines, "[error] unknown item nothing"), lines.toString());
        assertTrue(has(lines, "[error] unknown action 'frobnicate'"));
        assertTrue(has(lines, "[error] not a number: x"));
        assertTrue(has(lines, "[status] health 20.0/20.0"));
    }

    @Test
    void aDeathThatStandsRespawnsThePlayer() {
        var before = game.player();
        List<String> lines = run("hurt 1000");
        assertTrue(has(lines, "died and respawns"), lines.toString());
        assertNotSame(before, game.player());
        assertEquals(20f, game.player().m_21223_());
        assertSame(game.player().m_20148_(), before.m_20148_());
    }
}
