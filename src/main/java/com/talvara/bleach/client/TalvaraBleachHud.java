/*
 * Draws a stats panel in the top-left corner after each GUI render on the client. It shows race
 * and level, aura mode, bars for reiatsu, stamina and stability, and the selected skill. When the
 * main hand holds a BleachAbilityItem, a second box shows its move and cooldown. Numbers come from
 * ClientHudState, except max energy, the skill list and the cooldown, which come from SpiritData,
 * SpiritSkills and the player's cooldown tracker.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.BleachAbilityItem;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.SpiritSkills;
import com.talvara.bleach.progression.StatManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TalvaraBleachHud {
    private TalvaraBleachHud() {}

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn without a local player, or when the options flag f_92062_ is set.
        if (player == null || minecraft.f_91066_.f_92062_) return;

        GuiGraphics gui = event.getGuiGraphics();
        int x = 10, y = 10, w = 130;
        int race  = ClientHudState.race();
        int level = ClientHudState.level();

        // ── Background panel ──────────────────────────────────────────────────
        gui.m_280509_(x - 4, y - 4, x + w + 8, y + 84, 0xAA080312);
        // The outline takes a width and height: w + 12 and 88 span the same x - 4 to x + w + 8 and
        // y - 4 to y + 84 as the fill.
        gui.m_280637_(x - 4, y - 4, w + 12, 88, 0xFF4A3A6B);

        // ── Race + Level header ───────────────────────────────────────────────
        gui.m_280056_(minecraft.f_91062_,
                SpiritSkills.raceName(race) + " §eLv." + level,
                x, y, 0xFFFFE9A0, true);

        int aura = ClientHudState.auraState();
        // Case labels must be compile-time constants, so the StatManager AURA values used here are
        // constants; any other value shows plain [AURA].
        String auraText = switch (aura) {
            case StatManager.AURA_SUPPRESSED -> "§b[SUPPRESSED]";
            case StatManager.AURA_BALANCED -> "§f[BALANCED]";
            case StatManager.AURA_UNLEASHED -> "§c§l[UNLEASHED AURA]";
            default -> "[AURA]";
        };
        // Right-aligns the aura label by moving its start left by its own pixel width, so it ends
        // at x + w + 4.
        gui.m_280056_(minecraft.f_91062_, auraText, x + w - minecraft.f_91062_.m_92895_(auraText) + 4, y, 0xFFFFFFFF, true);

        // ── Reiatsu bar ───────────────────────────────────────────────────────
        int maxEnergy     = SpiritData.maxEnergy(level);
        int currentEnergy = ClientHudState.energy();
        gui.m_280056_(minecraft.f_91062_,
                "Reiatsu " + currentEnergy + "/" + maxEnergy, x, y + 12, 0xFFE9E3FF, true);
        gui.m_280509_(x, y + 21, x + w, y + 25, 0xFF231E30);
        // The fill width is w scaled by current over max, with current capped at max. For example,
        // w 130, max 200 and energy 50 give 6500 / 200 = 32.5, cast to 32 pixels.
        gui.m_280509_(x, y + 21, x + (int)((float)(w * Math.min(maxEnergy, currentEnergy)) / maxEnergy), y + 25, 0xFF39D8E8);

        // ── Stamina bar ───────────────────────────────────────────────────────
        float maxStam     = ClientHudState.maxStamina();
        float currentStam = ClientHudState.stamina();
        gui.m_280056_(minecraft.f_91062_,
                "Stamina " + (int) currentStam + "/" + (int) maxStam, x, y + 28, 0xFFE9E3FF, true);
        gui.m_280509_(x, y + 37, x + w, y + 41, 0xFF1B2B20);
        // Uses the same capped scaling in float; stamina 45 of 100 fills 58 of the 130 pixels.
        gui.m_280509_(x, y + 37, x + (int)(w * Math.min(maxStam, currentStam) / maxStam), y + 41, 0xFF50E880);

        // ── Mental Stability bar ──────────────────────────────────────────────
        float stability = ClientHudState.mentalStability();
        gui.m_280056_(minecraft.f_91062_,
                "Stability " + (int) stability + "%", x, y + 44, 0xFFE9E3FF, true);
        gui.m_280509_(x, y + 53, x + w, y + 57, 0xFF2C1E3A);
        // Colour steps by stability: above 40 is violet, above 20 up to 40 is orange, and 20 or
        // below is red, so 35 shows orange. The bar below treats 100 as full.
        int stabColor = stability > 40 ? 0xFFBA8CFF : (stability > 20 ? 0xFFFFB443 : 0xFFFF4252);
        gui.m_280509_(x, y + 53, x + (int)(w * Math.min(100, stability) / 100f), y + 57, stabColor);

        // ── Current skill hint ────────────────────────────────────────────────
        SpiritSkills.Skill[] list = SpiritSkills.forRaceAndZanpakuto(race, ClientHudState.zanpakutoId());
        int line = y + 62;
        if (list.length > 0) {
            // Clamps the stored selection into the list, so selected 7 with three skills shows
            // index 2 and a negative value shows index 0.
            int sel = Math.max(0, Math.min(list.length - 1, ClientHudState.selected()));
            gui.m_280056_(minecraft.f_91062_, "Z: " + list[sel].name(), x, line, 0xFFFFFFFF, true);
        }

        // ── Held ability item box ─────────────────────────────────────────────
        ItemStack held = player.m_21205_();
        if (held.m_41720_() instanceof BleachAbilityItem ability) {
            String move = ability.selectedMoveName(held);
            // Gets the cooldown fraction for the held item's type at this partial tick; 0.374
            // prints as 'Cooldown 37%', and 0 prints 'Ready'.
            float remaining = player.m_36335_().m_41521_(held.m_41720_(), event.getPartialTick());
            // The frame starts at y + 86, just below the main panel's bottom edge at y + 84.
            int wy = y + 90;
            gui.m_280509_(x - 4, wy - 4, x + w + 8, wy + 26, 0xAA080312);
            gui.m_280637_(x - 4, wy - 4, w + 12, 30, 0xFF4A3A6B);
            gui.m_280056_(minecraft.f_91062_, move, x, wy, 0xFFFFFFFF, true);
            gui.m_280056_(minecraft.f_91062_,
                    remaining > 0 ? "Cooldown " + Math.round(remaining * 100) + "%" : "Ready",
                    x, wy + 11, remaining > 0 ? 0xFFFFC65C : 0xFF70F2A0, true);
        }
    }
}
