/*
 * Converts each server-side death of a non-Hollow into souls for nearby Hollows, then swaps any
 * Hollow that crosses its tier threshold for a new entity of the next tier. onDeath decides who
 * feeds and how much. devour adds the souls, heals the killer, plays effects and performs the
 * swap. The swap copies position, yaw, count, custom name and target onto the new entity, adds it
 * to the level, then removes the old one.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.BleachConfig;
import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hollow evolution. Whenever a non-Hollow living being dies, Hollows within
 * range count it as devoured souls. When devoured reaches the next threshold,
 * the Hollow evolves into the next tier:
 *   Weak Hollow -> Menos Grande -> Adjuchas -> Vasto Lorde
 */
@Mod.EventBusSubscriber(modid = "bruddableach")
public final class HollowEvolution {

    private HollowEvolution() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Client-side deaths and Hollow deaths are skipped, so Hollows never feed on each other;
        // the config flag turns the whole feature off.
        if (!(dead.m_9236_() instanceof ServerLevel level)) return;
        if (dead instanceof HollowEntity) return;
        if (!BleachConfig.HOLLOW_EVOLUTION.get()) return;

        // Soul value is 5 for a player, 3 for a villager and 1 for anything else.
        int souls = (dead instanceof Player) ? 5 : (dead instanceof Villager) ? 3 : 1;

        // The Hollow that killed it gets the full soul value.
        Entity killer = event.getSource().m_7639_();
        Vec3 feed = dead.m_20182_().m_82520_(0, dead.m_20206_() * 0.5, 0);

        // Other nearby Hollows feed on it too, unless it was a hostile mob.
        boolean killerFed = false;
        // The search box is the body's box grown by 10 on every side. The killer gets the full
        // value, e.g. 5 for a player, while other Hollows get 1, and nothing at all if the body
        // was an Enemy.
        for (HollowEntity h : level.m_45976_(HollowEntity.class, dead.m_20191_().m_82400_(10.0))) {
            boolean isKiller = h == killer;
            if (!isKiller && dead instanceof Enemy) continue;
            // Records that the killer fed inside the box, so the fallback below does not feed it a
            // second time.
            killerFed |= isKiller;
            devour(level, h, isKiller ? souls : 1, isKiller, feed);
        }
        // A killer further than the box, such as one that fired a cero from afar, still feeds.
        if (!killerFed && killer instanceof HollowEntity h) devour(level, h, souls, true, feed);
    }

    private static void devour(ServerLevel level, HollowEntity h, int add, boolean isKiller, Vec3 feed) {
        // The sum goes through setDevoured, so it is clamped at 0.
        h.setDevoured(h.getDevoured() + add);
        // Only the killer heals, by a quarter of the value from m_21233_.
        if (isKiller) h.m_5634_(h.m_21233_() * 0.25f);
        Fx.p(level, ParticleTypes.f_123746_, feed, 8, 0.3, 0.05);
        Fx.p(level, ParticleTypes.f_123746_, h.m_20182_().m_82520_(0, h.m_20206_() * 0.6, 0), 6, 0.3, 0.05);

        int v = h.getDevoured();
        EntityType<? extends HollowEntity> next = null;
        String label = "";
        // Thresholds are total counts: 6 for WeakHollowEntity, 14 for MenosGrandeEntity and 24 for
        // AdjuchasEntity. A weak Hollow at 4 that kills a player reaches 9 and evolves. Any other
        // class matches no branch and returns. Only one tier is taken per call, so a new Menos
        // Grande carrying 30 evolves again only on its next feed.
        if (h instanceof WeakHollowEntity && v >= 6) { next = TalvaraBleachMod.MENOS_GRANDE.get(); label = "Menos Grande"; }
        else if (h instanceof MenosGrandeEntity && v >= 14) { next = TalvaraBleachMod.ADJUCHAS.get(); label = "Adjuchas"; }
        else if (h instanceof AdjuchasEntity && v >= 24) { next = TalvaraBleachMod.VASTO_LORDE.get(); label = "Vasto Lorde"; }
        if (next == null) return;

        HollowEntity evolved = next.m_20615_(level);
        // A null result leaves the old Hollow alive and unchanged.
        if (evolved == null) return;
        evolved.m_7678_(h.m_20185_(), h.m_20186_(), h.m_20189_(), h.m_146908_(), 0f);
        // The count carries over, so progress toward the next threshold is kept.
        evolved.setDevoured(v);
        if (h.m_8077_()) evolved.m_6593_(h.m_7770_());
        evolved.m_6710_(h.m_5448_());
        // The new entity is added before the old one is removed with m_146870_.
        level.m_7967_(evolved);
        h.m_146870_();

        Vec3 c = evolved.m_20182_().m_82520_(0, evolved.m_20206_() * 0.5, 0);
        Fx.sphere(level, Powers.BLACK, c, 3.0, 70);
        Fx.snd(level, c, SoundEvents.f_12563_, 0.8f, 1.2f);
        TalvaraBleachNetwork.shakeNear(level, c, 32.0, 20, 1.6f);
        // The message goes to each player whose m_20280_ to the evolved Hollow is under 48 * 48 =
        // 2304.
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp.m_20280_(evolved) < 48 * 48) {
                sp.m_5661_(Component.m_237113_("§4A Hollow devoured enough souls and became a " + label + "!"), false);
            }
        }
    }
}
