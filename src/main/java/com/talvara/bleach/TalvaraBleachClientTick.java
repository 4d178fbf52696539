package com.talvara.bleach;

import com.talvara.bleach.client.ClientScreens;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <h2>{@code TalvaraBleachClientTick} — per-tick poll of the mod's keybinds.</h2>
 *
 * <p>
 * Listens for {@link TickEvent.ClientTickEvent} on the Forge bus (client only)
 * and drains every pending click from each {@link KeyMapping} in
 * {@link TalvaraBleachKeybinds}. While no screen is open, each click either
 * sends a request to the server through {@link TalvaraBleachNetwork} or opens
 * a client screen via {@link ClientScreens}.
 * </p>
 *
 * @see TalvaraBleachKeybinds
 * @see TalvaraBleachNetwork#sendRPowerToServer()
 * @see TalvaraBleachNetwork#sendCyclePowerToServer()
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TalvaraBleachClientTick {

    private TalvaraBleachClientTick() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, after the tick's own work, so clicks are read a single time
        // per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        // With no local player there is nothing to send for, and the queued clicks stay until a
        // player exists.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;

        // Each loop drains every queued click even while a screen is open, so presses made in a
        // menu are thrown away, not replayed once it closes.
        while (TalvaraBleachKeybinds.R_POWER.get().m_90859_()) {
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendRPowerToServer();
        }
        while (TalvaraBleachKeybinds.CYCLE_POWER.get().m_90859_()) {
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendCyclePowerToServer();
        }
        while (TalvaraBleachKeybinds.CAST_SKILL.get().m_90859_()) {
            // Both skill keys go through the same request; the first argument picks the action, 0
            // here and 1 for the next-skill key.
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendSkill(0, 0);
        }
        while (TalvaraBleachKeybinds.NEXT_SKILL.get().m_90859_()) {
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendSkill(1, 0);
        }
        while (TalvaraBleachKeybinds.SPIRIT_MENU.get().m_90859_()) {
            if (mc.f_91080_ == null)
                com.talvara.bleach.client.ClientScreens.openMenu();
        }
        while (TalvaraBleachKeybinds.TOGGLE_AURA.get().m_90859_()) {
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendToggleAura();
        }
        while (TalvaraBleachKeybinds.SKILL_TREE.get().m_90859_()) {
            if (mc.f_91080_ == null)
                com.talvara.bleach.client.ClientScreens.openSkillTree();
        }
        while (TalvaraBleachKeybinds.MEDITATION.get().m_90859_()) {
            if (mc.f_91080_ == null)
                TalvaraBleachNetwork.sendMeditation();
        }
    }
}
