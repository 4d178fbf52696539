/*
 * Forge event handlers that connect the spirit systems to player lifecycle and combat. Login and
 * respawn both prompt for a race if none has been chosen, then sync all stats to the client. Clone
 * copies the listed progression keys onto the new player entity. Each server tick runs the avatar
 * every tick, energy regen plus a sync every 10 ticks, race kits every 40 ticks, and the Arrancar
 * form every tick. Kills of enemies or hollows, and hits of 2 or more damage taken, feed XP
 * through SpiritData.addXp.
 */
package com.talvara.bleach;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritEvents {
    private SpiritEvents() {
    }

    /**
     * Integer keys copied by onClone; each is written only if the original player had it.
     */
    private static final String[] FLAG_KEYS_INTS = {
            SpiritData.LEVEL, SpiritData.XP, SpiritData.ENERGY, SpiritData.SELECTED,
            SpiritData.KILLS, "bruddableach_awareness", "bruddableach_awareness_milestone", "bruddableach_release_style"
    };
    private static final String[] FLAG_KEYS_BOOLS = {
            SpiritData.CHOSEN_RACE, SpiritData.GOT_QUINCY_SWORD, SpiritData.GOT_HOLLOW_MASK,
            "bruddableach_arrancar", "bruddableach_awakening_pending"
    };

    private static void promptRace(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Players who already have a faction count as having chosen, so they are not prompted again.
        if (data.m_128451_("bruddableach_faction") > 0) data.m_128379_(SpiritData.CHOSEN_RACE, true);
        if (data.m_128471_(SpiritData.CHOSEN_RACE)) return;
        // With humanStart enabled, only prompt once an awakening is pending.
        if (BleachConfig.HUMAN_START.get() && !data.m_128471_("bruddableach_awakening_pending")) return;
        // The screen opens 40 ticks later. The check is repeated inside because the player may
        // have left or chosen a race in the meantime.
        Sched.later(40, () -> {
            if (player.m_213877_()) return;
            if (!player.getPersistentData().m_128471_(SpiritData.CHOSEN_RACE))
                TalvaraBleachNetwork.openRaceScreen(player);
        });
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        promptRace(player);
        SpiritData.sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        promptRace(player);
        SpiritData.sync(player);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Keep level, kills and progression flags across death.
        CompoundTag from = event.getOriginal().getPersistentData();
        CompoundTag to = event.getEntity().getPersistentData();
        // Copying only keys that exist on the original leaves absent keys absent, instead of
        // writing 0 or false for them.
        for (String key : FLAG_KEYS_INTS)
            if (from.m_128441_(key)) to.m_128405_(key, from.m_128451_(key));
        for (String key : FLAG_KEYS_BOOLS)
            if (from.m_128441_(key)) to.m_128379_(key, from.m_128471_(key));
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        int gt = player.f_19797_;
        // Runs before regen, so on ticks divisible by 20 the avatar drain is applied first and the
        // regen of the same tick is added after it.
        SpiritAvatar.tick(player);
        if (gt % 10 == 0) { SpiritData.regen(player); SpiritData.sync(player); }
        if (gt % 40 == 0) { RaceKits.tick(player); }
        ArrancarForm.tick(player);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || player == event.getEntity()) return;
        if (!(event.getEntity() instanceof Enemy) && !Fx.isHollow(event.getEntity())) return;
        // A value of 20 gives 5 XP, and 400 gives 100, clamped to 60. Anything under 4 gives 0,
        // raised to the minimum of 1.
        int bonus = Math.max(1, Math.min(60, (int) (event.getEntity().m_21233_() / 4.0f)));
        SpiritData.addXp(player, bonus);
        CompoundTag data = player.getPersistentData();
        int kills = data.m_128451_(SpiritData.KILLS) + 1;
        data.m_128405_(SpiritData.KILLS, kills);
        ItemStack held = player.m_21205_();
        // Weapon XP is granted on every third counted kill and on every hollow kill. A hollow
        // gives 3 and any other kill gives 1.
        if (held.m_41720_() instanceof BleachAbilityItem && (kills % 3 == 0 || Fx.isHollow(event.getEntity())))
            BleachAbilityItem.addWeaponXp(held, Fx.isHollow(event.getEntity()) ? 3 : 1);
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Hits taken also push XP.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Damage below 2 gives no XP; at the level cap addXp returns without changes.
        if (event.getAmount() >= 2) {
            SpiritData.addXp(player, 1);
        }
    }
}
