// Stand-in for the player-animation library's PlayerAnimationRegistry: animations under assets/<ns>/player_animation/ on the class path.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationRegistry {
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]+)\"");
    private static Map<ResourceLocation, KeyframeAnimation> all;

    /** The animation with this id (namespace and animation name), or null. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) { return getAnimations().get(id); }

    /** Host: every animation found, loaded on first use. Key: the file's "name", else its file name. */
    public static synchronized Map<ResourceLocation, KeyframeAnimation> getAnimations() {
        if (all != null) return all;
        all = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = PlayerAnimationRegistry.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                }
                scan(Path.of(uri));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read player animations", e);
        }
        return all;
    }

    private static void scan(Path assets) throws Exception {
        try (Stream<Path> spaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) spaces::iterator) {
                Path dir = ns.resolve("player_animation");
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String file = f.getFileName().toString();
                        if (!file.endsWith(".json")) continue;
                        String json = Files.readString(f);
                        Matcher m = NAME.matcher(json);
                        String name = m.find() ? m.group(1) : file.substring(0, file.length() - 5);
                        String space = ns.getFileName().toString().replace("/", "");
                        all.put(new ResourceLocation(space, name), new KeyframeAnimation(name, json));
                    }
                }
            }
        }
    }
}
