/*
 * Registers one /bleach command tree on the Forge bus, gated at permission level 2, whose four
 * branches each act on the player running it and edit values in that player's persistent data.
 * reset clears the race, faction and reward flags and reopens the race screen. level and energy
 * change spiritual stats through SpiritData and then sync them to the client, while awareness only
 * writes the stored number.
 */
package com.talvara.bleach;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** /bleach reset | level <n> | awareness <n> | energy */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BleachCommands {

    private BleachCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Every branch returns 1, which Brigadier counts as one success.
        event.getDispatcher().register(Commands.m_82127_("bleach")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("reset").executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    CompoundTag d = p.getPersistentData();
                    // Clearing these keys puts the player back to before a race was picked, so the
                    // choice and first-time rewards can happen again; the chosen blade key is
                    // removed rather than overwritten.
                    d.m_128379_("bruddableach_race_chosen", false);
                    d.m_128405_("bruddableach_faction", 0);
                    d.m_128405_("bruddableach_avatar_stage", 0);
                    d.m_128379_("bruddableach_got_quincy_sword", false);
                    d.m_128379_("bruddableach_got_hollow_mask", false);
                    d.m_128473_("bruddableach_chosen_blade");
                    // Opened last so the screen appears only after the reset values are stored.
                    TalvaraBleachNetwork.openRaceScreen(p);
                    return 1;
                }))
                .then(Commands.m_82127_("level")
                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, SpiritData.MAX_LEVEL)).executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            int n = IntegerArgumentType.getInteger(c, "n");
                            p.getPersistentData().m_128405_("bruddableach_level", n);
                            // Experience restarts at 0 for the new level, and energy is filled to
                            // the cap of the new level n, not the old one.
                            p.getPersistentData().m_128405_("bruddableach_xp", 0);
                            SpiritData.setEnergy(p, SpiritData.maxEnergy(n));
                            // Sync comes after both writes so the client receives the new level
                            // and energy together.
                            SpiritData.sync(p);
                            p.m_5661_(Component.m_237113_("§bSpirit level set to " + n), false);
                            return 1;
                        })))
                .then(Commands.m_82127_("awareness")
                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(0, 100)).executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            int n = IntegerArgumentType.getInteger(c, "n");
                            // Only stored: unlike the level branch, no sync or energy change
                            // follows.
                            p.getPersistentData().m_128405_("bruddableach_awareness", n);
                            p.m_5661_(Component.m_237113_("§bSpiritual awareness set to " + n), false);
                            return 1;
                        })))
                .then(Commands.m_82127_("energy").executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    // Refills energy to the cap for the player's current level; for example, after
                    // /bleach level 5 it fills to maxEnergy(5).
                    SpiritData.setEnergy(p, SpiritData.maxEnergy(SpiritData.level(p)));
                    SpiritData.sync(p);
                    return 1;
                })));
    }
}
