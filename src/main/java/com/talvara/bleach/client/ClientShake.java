/*
 * Holds client-side camera shake and screen flash state in static fields that every handler
 * shares. start() arms the two countdowns, and tick() lowers each by one per client tick. The
 * camera, FOV and GUI handlers read the remaining counts each frame to scale their effects. Shake
 * strength fades linearly as ticksLeft/total falls to zero, and the flash counts down on its own,
 * apart from the shake.
 */
package com.talvara.bleach.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Camera shake and a quick screen flash.
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientShake {
    private ClientShake() {}

    /**
     * Remaining shake ticks; at zero or below, the camera and FOV handlers return at once.
     */
    private static int ticksLeft = 0;
    /**
     * Starts at 1 so ticksLeft/total can never divide by zero, and is reset to each new shake's
     * length.
     */
    private static int total = 1;
    private static float strength = 0f;
    private static int flashLeft = 0;

    /** Starts (or strengthens) a shake. */
    public static void start(int ticks, float intensity, int flash) {
        // The flash is raised before the early return, so a call with zero ticks or intensity can
        // still trigger a flash without a shake.
        if (flash > flashLeft) flashLeft = flash;
        if (ticks <= 0 || intensity <= 0) return;
        // The stronger shake wins over a weaker one that is already fading.
        if (ticksLeft <= 0 || intensity >= strength * ((float) ticksLeft / total)) {
            // Example: a shake of strength 4 with 10 of 20 ticks left is worth 2 now, so a new
            // intensity of 3 replaces it while 1 is ignored.
            ticksLeft = ticks;
            total = ticks;
            strength = intensity;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase makes each tick decrement once.
        if (event.phase != TickEvent.Phase.END) return;
        if (flashLeft > 0) flashLeft--;
        if (ticksLeft <= 0) return;
        ticksLeft--;
        // The strength is cleared once the countdown reaches zero.
        if (ticksLeft <= 0) strength = 0f;
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) return;
        // Example: strength 2 with 5 of 10 ticks left gives amp 1.
        float amp = strength * ((float) ticksLeft / total);
        // Adding the partial tick keeps the motion smooth between ticks.
        double time = event.getPartialTick() + ticksLeft;
        // Three mismatched frequencies so the motion never looks mechanical.
        event.setPitch(event.getPitch() + (float) (Math.sin(time * 2.7) * amp));
        event.setYaw(event.getYaw() + (float) (Math.cos(time * 3.1) * amp));
        event.setRoll(event.getRoll() + (float) (Math.sin(time * 2.1) * amp * 0.6));
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov event) {
        if (ticksLeft <= 0) return;
        // A brief FOV pulse that fades out with the shake.
        float fade = (float) ticksLeft / total;
        // As fade drops from 1 to 0 the sine runs 1.5 periods. Example: strength 1 at fade 0.5
        // gives sin(1.5π) = -1, so pulse is -0.015 and the FOV shrinks by 1.5%.
        double pulse = Math.sin((1.0 - fade) * Math.PI * 3) * strength * fade * 0.03;
        event.setFOV(event.getFOV() * (1 + pulse));
    }

    @SubscribeEvent
    public static void flash(RenderGuiEvent.Post event) {
        if (flashLeft <= 0) return;
        // Alpha is 50 per remaining tick, capped at 150: 3 or more ticks give 150, 2 give 100, 1
        // gives 50.
        int alpha = Math.min(150, flashLeft * 50);
        // The alpha goes into the top byte, over white in the low 24 bits.
        event.getGuiGraphics().m_280509_(0, 0, event.getWindow().m_85445_(),
                event.getWindow().m_85446_(), (alpha << 24) | 0x00FFFFFF);
    }
}
