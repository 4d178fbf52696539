/*
 * Client-only mod-bus hooks that set up rendering. At client setup they register an animation
 * layer for players, then baked model layers for the Hollow models, then a renderer for each
 * custom entity type. The layer definitions must be registered so the LAYER keys that the
 * renderers bake through ctx can be found.
 */
package com.talvara.bleach;

import com.talvara.bleach.client.AbilityModel;
import com.talvara.bleach.client.AdjuchasModel;
import com.talvara.bleach.client.AnimClient;
import com.talvara.bleach.client.MenosGrandeModel;
import com.talvara.bleach.client.VastoLordeModel;
import com.talvara.bleach.client.WeakHollowModel;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT keeps this class from being subscribed on a dedicated server, which has no renderer
 * classes.
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TalvaraBleachClient {

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Registers AnimClient's layer factory under AnimClient.LAYER with priority 42 in the
        // player animation library.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                AnimClient.LAYER, 42, AnimClient::createLayer);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER key registered here is the one the matching model is baked from in
        // registerRenderers, so each model needs its entry here.
        event.registerLayerDefinition(WeakHollowModel.LAYER, WeakHollowModel::createBodyLayer);
        event.registerLayerDefinition(AbilityModel.LAYER, AbilityModel::createBodyLayer);
        event.registerLayerDefinition(MenosGrandeModel.LAYER, MenosGrandeModel::createBodyLayer);
        event.registerLayerDefinition(AdjuchasModel.LAYER, AdjuchasModel::createBodyLayer);
        event.registerLayerDefinition(VastoLordeModel.LAYER, VastoLordeModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // All four evolving Hollow forms use HollowModelRenderer, each with its own baked model, a
        // texture name and two numbers passed through as given.
        event.registerEntityRenderer(TalvaraBleachMod.WEAK_HOLLOW.get(), ctx ->
                new HollowModelRenderer(ctx, new WeakHollowModel(ctx.m_174023_(WeakHollowModel.LAYER)),
                        "weak_hollow", 1.0f, 0.5f));
        event.registerEntityRenderer(TalvaraBleachMod.MENOS_GRANDE.get(), ctx ->
                new HollowModelRenderer(ctx, new MenosGrandeModel(ctx.m_174023_(MenosGrandeModel.LAYER)),
                        "menos_grande", 1.55f, 0.5f));
        event.registerEntityRenderer(TalvaraBleachMod.ADJUCHAS.get(), ctx ->
                new HollowModelRenderer(ctx, new AdjuchasModel(ctx.m_174023_(AdjuchasModel.LAYER)),
                        "adjuchas", 1.4f, 0.6f));
        event.registerEntityRenderer(TalvaraBleachMod.VASTO_LORDE.get(), ctx ->
                new HollowModelRenderer(ctx, new VastoLordeModel(ctx.m_174023_(VastoLordeModel.LAYER)),
                        "vasto_lorde", 1.2f, 0.5f));
        // Arrancar uses HollowRenderer with no baked model, taking a name and one number.
        event.registerEntityRenderer(TalvaraBleachMod.ARRANCAR.get(), ctx ->
                new HollowRenderer(ctx, "arrancar", 1.0f));
        // Spell projectiles are drawn by the built-in thrown item renderer.
        event.registerEntityRenderer(TalvaraBleachMod.SPELL_PROJECTILE.get(), ThrownItemRenderer::new);
        // The remaining entity types each get a renderer class built from the context alone.
        event.registerEntityRenderer(TalvaraBleachMod.ZANPAKUTO_SPIRIT.get(), SpiritRenderer::new);
        event.registerEntityRenderer(TalvaraBleachMod.SHINIGAMI_GUARD.get(), GuardRenderer::new);
        event.registerEntityRenderer(TalvaraBleachMod.ABILITY.get(), AbilityRenderer::new);
        event.registerEntityRenderer(TalvaraBleachMod.MIRROR_CLONE.get(), MirrorRenderer::new);
    }
}
