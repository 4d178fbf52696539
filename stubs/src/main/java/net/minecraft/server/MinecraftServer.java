// Stand-in for Minecraft's MinecraftServer: only the members this mod calls, plus the host's start/tick.
package net.minecraft.server;

import java.net.URI;
import java.net.URL;

import java.io.File;
import java.util.*;
import java.util.jar.JarFile;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import standin.Host;

/**
 * Builds its levels when constructed, from the overworld plus each data/<ns>/dimension/<name>.json
 * found on the class path, not from a saved world and its registries as Minecraft does. A tick
 * only posts the server and level tick events around each level's clock and entity update, with no
 * game loop and nothing else ticked.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    /** The overworld plus one level per data/<ns>/dimension/<name>.json on the class path. */
    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (String r : resources("data/", ".json")) {
            String[] p = r.split("/");
            if (p.length == 4 && p[2].equals("dimension")) {
                ResourceKey<Level> k = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(p[1], p[3].substring(0, p[3].length() - 5)));
                levels.putIfAbsent(k, new ServerLevel(this, k));
            }
        }
    }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }

    /** One server tick: ServerTickEvent START, per level LevelTickEvent START / clock and entities / END, ServerTickEvent END. */
    public void tick() {
        Host.FORGE_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel l : new ArrayList<>(levels.values())) {
            Host.FORGE_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, l));
            l.tickTime();
            l.tickEntities();
            Host.FORGE_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, l));
        }
        Host.FORGE_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
    /** Host-internal: the server stops. */
    public void stop() { Host.FORGE_BUS.post(new ServerStoppedEvent(this)); }

    /** Host-internal: names of class-path resources under prefix ending with suffix (directories and jars). */
    public static List<String> resources(String prefix, String suffix) {
        Set<String> out = new TreeSet<>();
        try {
            for (URL u : Collections.list(Thread.currentThread().getContextClassLoader().getResources(prefix))) {
                String s = u.toString();
                if (s.startsWith("file:")) walk(new File(u.toURI()).getParentFile(), "", prefix, suffix, out);
                else if (s.startsWith("jar:")) try (JarFile j = new JarFile(new File(URI.create(s.substring(4, s.indexOf("!/")))))) {
                    j.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix) && n.endsWith(suffix)).forEach(out::add);
                }
            }
        } catch (Exception e) { throw new IllegalStateException(e); }
        return new ArrayList<>(out);
    }
    private static void walk(File dir, String rel, String prefix, String suffix, Set<String> out) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            String n = rel + f.getName();
            if (f.isDirectory()) { if (prefix.startsWith(n + "/") || (n + "/").startsWith(prefix)) walk(f, n + "/", prefix, suffix, out); }
            else if (n.startsWith(prefix) && n.endsWith(suffix)) out.add(n);
        }
    }
}
