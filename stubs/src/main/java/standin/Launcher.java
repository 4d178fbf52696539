// Stand-in for the game's start: loads the mod, starts a server, joins one player and takes the player's actions from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Launcher {
    public final MinecraftServer server;
    public final Minecraft mc = Minecraft.m_91087_();
    private static boolean commandsRegistered;

    public static void main(String[] args) throws Exception {
        Launcher game = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
        game.server.stop();
    }

    /** Loads the mod (once a JVM), starts a new server with a floor around the spawn and joins one player. */
    public static Launcher boot() {
        String modId = Host.loadMod();
        Launcher game = new Launcher(new MinecraftServer());
        if (!commandsRegistered) { Host.registerCommands(); commandsRegistered = true; }
        ServerLevel level = game.server.overworld();
        for (int x = -24; x <= 24; x++)
            for (int z = -24; z <= 24; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50730_.m_49966_(), 3);
        ServerPlayer p = new ServerPlayer(game.server, level, "Player", null);
        p.m_6034_(0.5, 64, 0.5);
        game.enter(p);
        Host.FORGE_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        game.mc.f_91080_ = null; // a new game starts with no screen open
        game.mc.join(p);
        List<String> levels = new ArrayList<>();
        for (ServerLevel l : game.server.getAllLevels()) levels.add(l.m_46472_().m_135782_().toString());
        Host.OUT.accept("[host] loaded " + modId + " from mods.toml: " + Host.countOf(ForgeRegistries.ITEMS, modId) + " items, "
                + Host.countOf(ForgeRegistries.ENTITY_TYPES, modId) + " entity types, " + Host.commandCount() + " commands, "
                + game.mc.f_91066_.keyMappings.size() + " key bindings; levels " + levels + "; " + p.m_7755_().getString() + " joined");
        return game;
    }

    private Launcher(MinecraftServer server) { this.server = server; }

    public ServerPlayer player() { return Host.player; }

    private void enter(ServerPlayer p) {
        p.m_9236_().m_7967_(p);
        server.m_6846_().add(p);
        Host.player = p;
    }

    /** Runs one line of input; a bad line prints one error and changes nothing else. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            act(line);
        } catch (RuntimeException e) {
            Host.OUT.accept("[error] " + (e instanceof IllegalArgumentException ? e.getMessage() : e));
        }
        checkDeath();
    }

    private void act(String line) {
        ServerPlayer p = player();
        // Commands run at permission level 4 whatever the player's operator status, whereas the
        // game sets a player's level from the server's operator list.
        if (line.startsWith("/")) { Host.runCommand(new CommandSourceStack(p, 4), line.substring(1)); return; }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> { for (int i = 0, n = num(a, 1, 1); i < n; i++) tick(); }
            case "hold" -> { need(a, 2, "hold <item> [count]"); p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item(a[1]), num(a, 2, 1))); }
            case "give" -> { need(a, 2, "give <item> [count]"); if (!p.m_150109_().m_36054_(new ItemStack(item(a[1]), num(a, 2, 1)))) throw new IllegalArgumentException("inventory full"); }
            case "levels" -> p.m_6749_(num(a, 1, 1));
            case "use" -> {
                int ticks = num(a, 1, 0);
                p.useItem(InteractionHand.MAIN_HAND);
                for (int i = 0; i < ticks && p.m_6117_(); i++) tick();
                if (p.m_6117_() && !(a.length > 2 && a[2].equals("hold"))) p.m_5810_();
            }
            case "release" -> { if (!p.m_6117_()) throw new IllegalArgumentException("not using an item"); p.m_5810_(); }
            case "attack" -> {
                need(a, 2, "attack <type>");
                EntityType<?> type = type(a[1]);
                Entity target = p.m_9236_().allEntities().stream().filter(e -> e.m_6095_() == type && e != p)
                        .min(Comparator.comparingDouble(e -> e.m_20280_(p))).orElseThrow(() -> new IllegalArgumentException("no " + a[1] + " nearby"));
                p.attack(target);
            }
            case "summon" -> {
                need(a, 2, "summon <type> [distance]");
                Entity e = type(a[1]).m_20615_(p.m_9236_());
                if (e == null) throw new IllegalArgumentException("cannot summon " + a[1]);
                Vec3 look = p.m_20154_();
                Vec3 at = p.m_20182_().m_82549_(new Vec3(look.x, 0, look.z).m_82541_().m_82490_(num(a, 2, 3)));
                e.m_7678_(at.x, at.y, at.z, p.m_146908_() + 180, 0);
                p.m_9236_().m_7967_(e);
                Host.OUT.accept("[host] summoned " + e.m_7755_().getString() + " #" + e.m_19879_());
            }
            case "hurt" -> { need(a, 2, "hurt <amount>"); p.m_6469_(p.m_9236_().m_269111_().m_269264_(), Float.parseFloat(a[1])); }
            case "key" -> {
                need(a, 2, "key <name>");
                if (a[1].equals("escape")) { if (mc.f_91080_ == null) Host.OUT.accept("[host] no screen is open"); else if (!mc.pressEscape()) Host.OUT.accept("[host] the screen stays open"); return; }
                if (mc.pressKey(a[1]) == null) throw new IllegalArgumentException("unknown key " + a[1]);
                mc.tick();
            }
            case "sneak" -> { need(a, 2, "sneak on|off"); p.setShiftKeyDown(onOff(a[1])); }
            case "creative" -> { need(a, 2, "creative on|off"); p.setCreative(onOff(a[1])); }
            case "sprint" -> { need(a, 2, "sprint on|off"); p.m_6858_(onOff(a[1])); }
            case "click" -> {
                need(a, 2, "click <text>");
                String label = line.substring(line.indexOf(' ') + 1);
                if (!mc.pressButton(label)) throw new IllegalArgumentException("no active button '" + label + "'");
            }
            case "hover" -> {
                need(a, 2, "hover <text>");
                String label = line.substring(line.indexOf(' ') + 1);
                if (!mc.hover(label)) throw new IllegalArgumentException("no button '" + label + "'");
            }
            case "screen" -> {
                for (String s : mc.frame(0)) Host.OUT.accept("  " + s);
                for (String s : mc.entityDraws) Host.OUT.accept("  [entity] " + s);
                Host.OUT.accept(String.format("  [camera] yaw %.2f pitch %.2f roll %.2f fov %.2f", mc.cameraYaw, mc.cameraPitch, mc.cameraRoll, mc.fov));
                for (String s : mc.overlays) Host.OUT.accept("  [overlay] " + s);
                Host.OUT.accept("  [player] animation layers " + PlayerAnimationAccess.getPlayerAssociatedData(mc.f_91074_));
            }
            case "status" -> status(p);
            case "tooltip" -> {
                List<net.minecraft.network.chat.Component> tip = new ArrayList<>();
                p.m_21205_().m_41720_().m_7373_(p.m_21205_(), p.m_9236_(), tip, net.minecraft.world.item.TooltipFlag.NORMAL);
                Host.OUT.accept("[tooltip] " + describe(p.m_21205_()));
                for (net.minecraft.network.chat.Component c : tip) Host.OUT.accept("  " + c.getString());
            }
            default -> throw new IllegalArgumentException("unknown action '" + a[0] + "'");
        }
    }

    /** One game tick: the server (its levels and entities) and then the client. */
    public void tick() {
        // Server and client tick in turn on the calling thread, whereas the game runs its
        // integrated server on a thread of its own.
        server.tick();
        checkDeath();
        mc.tick();
    }

    /** When the player's death stands, the game respawns them at the overworld spawn. */
    private void checkDeath() {
        ServerPlayer old = player();
        // Respawn follows at once when health reaches zero, whereas in the game a dead player
        // stays dead behind the death screen until the client asks to respawn.
        if (!old.isDeadOrDying()) return;
        Host.OUT.accept("[host] " + old.m_7755_().getString() + " died and respawns");
        old.m_146870_();
        server.m_6846_().remove(old);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), old.m_7755_().getString(), old.m_20148_());
        // The new player always goes to this fixed point above the floor, whereas the game uses
        // the player's own respawn point or the level's spawn.
        p.m_6034_(0.5, 64, 0.5);
        Host.FORGE_BUS.post(new PlayerEvent.Clone(p, old, true));
        enter(p);
        Host.FORGE_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        mc.tick();
    }

    private void status(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        Host.OUT.accept(String.format("[status] health %.1f/%.1f at %.1f %.1f %.1f in %s", p.m_21223_(), p.m_21233_(), pos.x, pos.y, pos.z,
                p.m_9236_().m_46472_().m_135782_()));
        Host.OUT.accept("[status] holding " + describe(p.m_21205_()) + "; effects " + p.getActiveEffects());
        Host.OUT.accept("[status] data " + p.getPersistentData());
        for (LivingEntity e : p.m_9236_().m_45976_(LivingEntity.class, p.m_20191_().m_82400_(32)))
            if (e != p) Host.OUT.accept(String.format("[status] near: %s #%d health %.1f/%.1f at %.1f blocks%s", e.m_7755_().getString(),
                    e.m_19879_(), e.m_21223_(), e.m_21233_(), Math.sqrt(e.m_20280_(p)), e.getActiveEffects().isEmpty() ? "" : "; effects " + e.getActiveEffects()));
        for (var e : p.m_9236_().m_45976_(net.minecraft.world.entity.item.ItemEntity.class, p.m_20191_().m_82400_(32)))
            Host.OUT.accept(String.format("[status] on the ground: %s at %.1f blocks", describe(e.getItem()), Math.sqrt(e.m_20280_(p))));
    }

    private static String describe(ItemStack s) {
        return s.m_41619_() ? "nothing" : s.getCount() + " " + s.getHoverName().getString()
                + (s.getMaxDamage() > 0 ? " (" + (s.getMaxDamage() - s.getDamageValue()) + "/" + s.getMaxDamage() + ")" : "");
    }

    private static Item item(String name) {
        Item item = ForgeRegistries.ITEMS.getValue(location(name));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("unknown item " + name);
        return item;
    }

    private static EntityType<?> type(String name) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(location(name));
        if (type == null) throw new IllegalArgumentException("unknown entity type " + name);
        return type;
    }

    private static ResourceLocation location(String name) {
        return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(Host.loadMod(), name); // the id loaded from mods.toml
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    private static int num(String[] a, int i, int def) {
        if (a.length <= i) return def;
        try { return Integer.parseInt(a[i]); } catch (NumberFormatException e) { throw new IllegalArgumentException("not a number: " + a[i]); }
    }

    private static boolean onOff(String s) {
        if (!s.equals("on") && !s.equals("off")) throw new IllegalArgumentException("expected on or off, found " + s);
        return s.equals("on");
    }
}
