package standin;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod through the launcher for each test and keeps what the player is shown. */
public abstract class GameTest {
    protected Launcher game;
    protected final List<String> out = new ArrayList<>();

    @BeforeEach
    void boot() {
        // The output hook is set before boot, and boot's own lines are cleared, so each test sees
        // only its own output.
        Host.OUT = out::add;
        game = Launcher.boot();
        out.clear();
    }

    /** Stops the server as the game does, so work it scheduled ends with it. */
    @AfterEach
    void stop() { game.server.stop(); }

    /** Runs launcher lines and returns what they printed. */
    protected List<String> run(String... lines) {
        // Only the lines added by this call are returned; out itself keeps everything.
        int from = out.size();
        for (String line : lines) game.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    protected static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }
}
