/*
 * Turns an incoming attack on a server player into a parry when the player began using a
 * BleachAbilityItem at most 6 ticks earlier. Damage carrying the excluded damage-type tag, and
 * attacks during a 50-tick cooldown, pass through unchanged. A parry cancels the attack event,
 * plays feedback, and if a living entity other than the player caused it, knocks that entity back
 * and adds 45 posture through ComboEngine.addPosture. With a 60-posture limit, a step-2 slash (18)
 * within 12 ticks then breaks stance: 45 − 3 + 18 = 60.
 */
package com.talvara.bleach.combat;

import com.talvara.bleach.BleachAbilityItem;
import com.talvara.bleach.Fx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Raising a Bleach ability item just as a hit lands parries it into a riposte. */
@Mod.EventBusSubscriber(modid = "bruddableach")
public final class ParryEvents {
    private static final String PARRY_READY = "bruddableach_parry_ready";

    private ParryEvents() {}

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_6117_() || !(player.m_21211_().m_41720_() instanceof BleachAbilityItem)) return;
        // Only a freshly raised block parries
        if (player.m_21252_() > 6) return;
        DamageSource src = event.getSource();
        if (src.m_269533_(DamageTypeTags.f_268738_)) return;

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (now < player.getPersistentData().m_128454_(PARRY_READY)) return;
        // The cooldown is stored as the next allowed tick, so a missing key (0) allows the first
        // parry at once.
        player.getPersistentData().m_128356_(PARRY_READY, now + 50);

        // Cancelling the event is what negates the hit. Everything after this is feedback and the
        // riposte.
        event.setCanceled(true);
        Vec3 center = player.m_20182_().m_82520_(0, 1.3, 0).m_82549_(player.m_20154_());
        Fx.p(level, ParticleTypes.f_123797_, center, 14, 0.3, 0.3);
        Fx.p(level, ParticleTypes.f_123747_, center, 1, 0, 0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_,
            SoundSource.PLAYERS, 1.0f, 1.4f);
        player.m_5661_(
            Component.m_237113_("§b§lPARRY!"), true);

        Entity cause = src.m_7639_();
        // The player is excluded so self-caused damage never triggers a posture hit on the player.
        if (cause instanceof LivingEntity attacker && attacker != player) {
            // Riposte: push back, with a hefty posture hit
            attacker.m_147240_(0.6, player.m_20185_() - attacker.m_20185_(),
                player.m_20189_() - attacker.m_20189_());
            ComboEngine.addPosture(level, player, attacker, 45f);
        }
    }
}
