// Stand-in for Minecraft's Minecraft (the client): only the members this mod calls, plus the host's client loop.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import standin.Host;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    /**
     * Fixed at 640 by 360 here; Minecraft's window takes the size of the real one.
     */
    public final Window window = new Window(640, 360);
    /** Host: model layers (the player layer built in) and renderer providers, filled by the registration events. */
    public final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>(Map.of(ModelLayers.f_171162_, HumanoidModel::createLayer));
    public final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Host: results of the last frame: text drawn (all, and the open screen's part), entities drawn, camera angles and field of view. */
    public List<String> lastFrame = List.of(), screenLines = List.of(), overlays = List.of();
    public final List<String> entityDraws = new ArrayList<>();
    public float cameraYaw, cameraPitch, cameraRoll;
    public double fov;
    public int mouseX = -1, mouseY = -1;

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Opens a screen (built for the window size), or closes the open one with null. */
    public void m_91152_(Screen s) {
        // The old screen is simply replaced here; Minecraft's setScreen also calls its removed()
        // first.
        Screen old = f_91080_;
        f_91080_ = s;
        mouseX = mouseY = -1;
        if (s != null) {
            s.init(this, window.m_85445_(), window.m_85446_());
            Host.OUT.accept("[screen] opened " + s.getClass().getSimpleName());
        } else if (old != null) Host.OUT.accept("[screen] closed");
    }

    /** Host: the client joins with this server player: a client level mirroring its level, a LocalPlayer mirroring it. Renderers are built on first join. */
    public void join(ServerPlayer player) {
        f_91073_ = new ClientLevel(player.m_9236_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        if (renderers.isEmpty()) {
            EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(layers);
            providers.forEach((type, p) -> renderers.put(type, p.create(ctx)));
        }
    }

    /** Host: one client tick: rejoins when Host.player changed (respawn) or changed level, then the local player mirrors it. */
    public void tick() {
        Host.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ServerPlayer sp = Host.player;
        if (sp != null && (f_91074_ == null || f_91074_.server != sp || f_91073_.server != sp.m_9236_())) join(sp);
        if (f_91074_ != null) f_91074_.m_8119_();
        Host.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: taps a key mapping (see Options.find); null when there is none. */
    public KeyMapping pressKey(String name) {
        KeyMapping k = f_91066_.find(name);
        if (k != null) { k.setDown(true); k.setDown(false); }
        return k;
    }

    /** Host: Escape closes the open screen unless it refuses. */
    public boolean pressEscape() {
        if (f_91080_ == null || !f_91080_.m_6913_()) return false;
        f_91080_.m_7379_();
        return true;
    }

    /** Host: clicks the open screen's button with this label; false if missing or inactive. */
    public boolean pressButton(String label) {
        Button b = findButton(label);
        return b != null && b.press();
    }

    /** Host: the open screen's button by label or drawn text (the screen is drawn first so that text is current). */
    public Button findButton(String label) {
        if (f_91080_ == null) return null;
        f_91080_.m_88315_(new GuiGraphics(), mouseX, mouseY, 0);
        return f_91080_.findButton(label);
    }

    /** Host: puts the mouse on the open screen's button with this label (its tooltip shows in the next frame). */
    public boolean hover(String label) {
        Button b = findButton(label);
        if (b == null) return false;
        mouseX = b.m_252754_() + b.f_93618_ / 2; mouseY = b.m_252907_() + b.f_93619_ / 2;
        return true;
    }

    /** Host: draws a frame: camera, every visible entity with a renderer, the HUD event, the open screen; returns the text drawn. */
    @SuppressWarnings("unchecked")
    public List<String> frame(float partialTick) {
        entityDraws.clear();
        if (f_91074_ != null && f_91073_ != null) {
            var cam = new ViewportEvent.ComputeCameraAngles(partialTick, f_91074_.m_146908_(), f_91074_.m_146909_(), 0);
            Host.FORGE_BUS.post(cam);
            cameraYaw = cam.getYaw(); cameraPitch = cam.getPitch(); cameraRoll = cam.getRoll();
            var fovEvent = new ViewportEvent.ComputeFov(partialTick, f_91066_.fov);
            Host.FORGE_BUS.post(fovEvent);
            fov = fovEvent.getFOV();
            VertexConsumer none = new VertexConsumer() {};
            MultiBufferSource buffers = type -> none;
            for (Entity e : f_91073_.allEntities()) {
                EntityRenderer<Entity> r = (EntityRenderer<Entity>) renderers.get(e.m_6095_());
                // An invisible living entity is not drawn.
                if (e instanceof net.minecraft.world.entity.LivingEntity le && le.m_21023_(net.minecraft.world.effect.MobEffects.f_19609_)) continue;
                if (r != null && e != f_91074_) r.m_7392_(e, e.m_146908_(), partialTick, new PoseStack(), buffers, 15728880);
            }
        }
        GuiGraphics g = new GuiGraphics();
        Host.FORGE_BUS.post(new RenderGuiEvent.Post(g, partialTick));
        int hud = g.lines.size();
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, partialTick);
        screenLines = g.lines.subList(hud, g.lines.size());
        overlays = g.overlays;
        return lastFrame = g.lines;
    }
}
