// Stand-in for the player-animation library's PlayerAnimationRegistry: animations under assets/<ns>/player_animation/ on the class path.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public class PlayerAnimationRegistry {
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]+)\"");
    private static Map<ResourceLocation, KeyframeAnimation> all;

    /** The animation with this id (namespace and animation name), or null. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) { return getAnimations().get(id); }

    /** Host: every animation found, loaded on first use. Key: the file's "name", else its file name. */
    public static synchronized Map<ResourceLocation, KeyframeAnimation> getAnimations() {
        if (all != null) return all;
        all = new LinkedHashMap<>();
        for (String r : MinecraftServer.resources("assets/", ".json")) {
            String[] p = r.split("/");
            if (p.length != 4 || !p[2].equals("player_animation")) continue;
            try (InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(r)) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = NAME.matcher(json);
                String name = m.find() ? m.group(1) : p[3].substring(0, p[3].length() - 5);
                all.put(new ResourceLocation(p[1], name), new KeyframeAnimation(name, json));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return all;
    }
}
