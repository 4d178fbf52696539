/*
 * Static entry points that each build a new screen and pass it to the client instance's m_91152_,
 * so callers need no screen references.
 */
package com.talvara.bleach.client;

import net.minecraft.client.Minecraft;

/** Client screen openers. */
public final class ClientScreens {
    private ClientScreens() {}

    public static void openRace() {
        Minecraft.m_91087_().m_91152_(new RaceSelectScreen());
    }

    public static void openMenu() {
        Minecraft.m_91087_().m_91152_(new SpiritMenuScreen());
    }

    public static void openSkillTree() {
        Minecraft.m_91087_().m_91152_(new BleachSkillTreeScreen());
    }
}
