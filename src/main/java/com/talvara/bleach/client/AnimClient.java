/*
 * Plays named keyframe animations on players through the playerAnim API. It keeps a set of entity
 * ids whose pose must end when the player stops using an item. play finds the player's
 * ModifierLayer under LAYER, clears any hold on that id, then clears or replaces the animation and
 * marks charge and bow-draw names as held. At the end of each client tick, tick checks every held
 * id and calls play with an empty name for any player that is gone or no longer using an item.
 */
package com.talvara.bleach.client;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side player animation playback. Each player gets a
 * {@link ModifierLayer}; playing an animation sets it, an empty name clears it.
 * Charge and bow-draw animations are held only while the player keeps using
 * an item.
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class AnimClient {
    private AnimClient() {}

    public static final ResourceLocation LAYER = new ResourceLocation("bruddableach", "animation");

    /**
     * Holds the ids of players playing a held animation; only play adds to it, and both play and
     * tick remove from it.
     */
    private static final Set<Integer> HOLDING = new HashSet<>();

    public static IAnimation createLayer(AbstractClientPlayer player) {
        return new ModifierLayer<>();
    }

    public static void play(int entityId, String name) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        if (!(entity instanceof AbstractClientPlayer player)) return;
        @SuppressWarnings("unchecked")
        ModifierLayer<IAnimation> layer = (ModifierLayer<IAnimation>) PlayerAnimationAccess
                .getPlayerAssociatedData(player).get(LAYER);
        if (layer == null) return;
        // This removal comes first, so a new animation, a clear or an unknown name each cancel a
        // previous hold.
        HOLDING.remove(entityId);
        if (name.isEmpty()) {
            layer.setAnimation(null);
            return;
        }
        KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(
                new ResourceLocation("bruddableach", name));
        // An unknown name leaves the current animation running, now without a hold.
        if (anim == null) return;
        layer.setAnimation(new KeyframeAnimationPlayer(anim));
        if (name.startsWith("charge_") || name.equals("bow_draw")) {
            HOLDING.add(entityId);
        }
    }

    /** End the pose the moment the player lets go of charge or bow. */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || HOLDING.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop iterates over a copy because play removes ids from HOLDING inside it.
        for (Integer id : new ArrayList<>(HOLDING)) {
            // With no level the entity is null, so the held id is dropped here; play then returns
            // at its level check and leaves the layer unchanged.
            Entity entity = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
            boolean stillUsing = entity instanceof AbstractClientPlayer p && p.m_6117_();
            if (!stillUsing) {
                HOLDING.remove(id);
                play(id, "");
            }
        }
    }
}
