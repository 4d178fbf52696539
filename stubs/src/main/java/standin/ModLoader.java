// Host mod loading as Forge does it: mods.toml, @Mod class and event subscribers from the class path, then the mod-bus events.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.regex.*;
import java.util.stream.Stream;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;", SUB = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static String loaded;

    /** Loads the mod once: returns its id. */
    public static synchronized String load() {
        if (loaded != null) return loaded;
        ClassLoader cl = ModLoader.class.getClassLoader();
        // Only the first modId found is loaded, whereas Forge loads every [[mods]] entry of the
        // file.
        String modId = readModId(cl);
        List<String> candidates = new ArrayList<>();
        for (Path root : modRoots(cl)) scan(root, candidates);
        Class<?> modClass = null;
        for (String name : candidates) {
            Class<?> c;
            try { c = Class.forName(name, false, cl); } catch (ClassNotFoundException | LinkageError e) { continue; }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Subscribers are registered here, before the mod class is constructed, whereas Forge
            // registers them after it constructs the mod instance.
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)) && Arrays.asList(sub.value()).contains(FMLEnvironment.dist))
                ((EventBus) sub.bus().bus()).register(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class on the class path");
        ModLoadingContext.get().setActiveMod(modId);
        try { modClass.getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e); }
        for (IForgeRegistry<?> r : ForgeRegistries.all()) Host.MOD_BUS.post(new RegisterEvent(r.getRegistryKey()));
        Host.MOD_BUS.post(new EntityAttributeCreationEvent());
        // No FMLCommonSetupEvent is posted here, unlike Forge, which fires it before the client
        // setup.
        Host.MOD_BUS.post(new FMLClientSetupEvent());
        Host.MOD_BUS.post(new RegisterKeyMappingsEvent());
        Host.MOD_BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        Host.MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        return loaded = modId;
    }

    /** The modId of the first [[mods]] entry of META-INF/mods.toml. */
    static String readModId(ClassLoader cl) {
        try (InputStream in = cl.getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) throw new IllegalStateException("META-INF/mods.toml not found on the class path");
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("META-INF/mods.toml names no modId");
            return m.group(1);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** The class-path directories, and the jars that hold a META-INF/mods.toml (as Forge, other jars are not mods). */
    static Set<Path> modRoots(ClassLoader cl) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            if (!e.isEmpty() && Files.isDirectory(Paths.get(e))) roots.add(Paths.get(e).toAbsolutePath().normalize());
        try {
            for (URL u : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                String s = u.toString();
                if (s.startsWith("jar:")) roots.add(Paths.get(URI.create(s.substring(4, s.indexOf("!/")))));
                else if (s.startsWith("file:")) roots.add(Paths.get(u.toURI()).getParent().getParent().toAbsolutePath().normalize());
            }
        } catch (IOException | URISyntaxException e) { throw new IllegalStateException(e); }
        return roots;
    }

    /** Adds the names of the classes in a class-path directory or jar whose bytes mention @Mod or @Mod.EventBusSubscriber. */
    static void scan(Path root, List<String> out) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".class"))::iterator)
                        if (marked(Files.readAllBytes(p))) out.add(className(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().endsWith(".class") && marked(jar.getInputStream(e).readAllBytes())) out.add(className(e.getName()));
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    private static boolean marked(byte[] b) { String s = new String(b, StandardCharsets.ISO_8859_1); return s.contains(MOD) || s.contains(SUB); }
    private static String className(String path) { return path.substring(0, path.length() - 6).replace('/', '.'); }
}
