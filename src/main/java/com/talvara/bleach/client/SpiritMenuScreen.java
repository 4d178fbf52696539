/*
 * Builds one button per skill for the current race and zanpakuto read from ClientHudState, and
 * draws XP and energy bars plus the selected skill's description. A click sends action 2 with the
 * skill's index, updates the local selection, then calls m_232761_. The buttons are made once in
 * m_7856_, while the render method fetches the skill list and HUD values again on every frame.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.SoulBond;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.SpiritSkills;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The skill menu. Shows the skills of the current path and which one is selected.
 */
public class SpiritMenuScreen extends Screen {
    public SpiritMenuScreen() {
        super(Component.m_237113_("Spirit Menu"));
    }

    @Override
    protected void m_7856_() {
        int race = ClientHudState.race();
        int zanId = ClientHudState.zanpakutoId();
        SpiritSkills.Skill[] list = SpiritSkills.forRaceAndZanpakuto(race, zanId);
        int level = ClientHudState.level();
        int x = this.f_96543_ / 2 - 110;
        for (int i = 0; i < list.length; i++) {
            final int idx = i;
            SpiritSkills.Skill s = list[i];
            // This flag sets the label's level suffix and is assigned to b.f_93623_.
            boolean unlocked = level >= s.minLevel();
            // Example label: "> Name  (cost)  [Lv 5]" for a selected skill still locked until
            // level 5.
            String label = (ClientHudState.selected() == idx ? "> " : "")
                    + s.name() + "  (" + s.cost() + ")"
                    + (unlocked ? "" : "  [Lv " + s.minLevel() + "]");
            Button b = Button.m_253074_(Component.m_237113_(label), btn -> {
                // The index is the skill's position in this race and zanpakuto list.
                TalvaraBleachNetwork.sendSkill(2, idx);
                ClientHudState.setSelected(idx);
                m_232761_();
            }).m_252987_(x, 66 + i * 22, 220, 20).m_253136_();
            b.f_93623_ = unlocked;
            this.m_142416_(b);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int race = ClientHudState.race();
        int zanId = ClientHudState.zanpakutoId();
        int level = ClientHudState.level();
        // Race 1 shows its zanpakuto name; any other race shows SpiritSkills.raceName.
        String title = race == 1
                ? "SPIRIT MENU  -  " + SoulBond.getZanpakutoName(zanId) + "  -  Level " + level
                : "SPIRIT MENU  -  " + SpiritSkills.raceName(race) + "  -  Level " + level;
        g.m_280137_(this.f_96547_, title, this.f_96543_ / 2, 14, 0xFFFFFFFF);

        // Spirit XP bar; full at the maximum level.
        int need = level >= SpiritData.MAX_LEVEL ? 1 : SpiritData.xpNeeded(level);
        int xpNow = level >= SpiritData.MAX_LEVEL ? 1 : ClientHudState.xp();
        int bx = this.f_96543_ / 2 - 110;
        g.m_280056_(this.f_96547_, "Spirit XP " + (level >= SpiritData.MAX_LEVEL ? "MAX" : xpNow + "/" + need), bx, 28, 0xFFE9E3FF, true);
        g.m_280509_(bx, 38, bx + 220, 43, 0xFF292333);
        // Multiplying before dividing keeps integer precision, and the min stops overflow.
        // Example: 50 of 200 XP gives 220*50/200 = 55 pixels.
        g.m_280509_(bx, 38, bx + 220 * Math.min(need, xpNow) / need, 43, 0xFF9B6BFF);
        // Spirit Energy bar.
        int max = SpiritData.maxEnergy(level);
        g.m_280056_(this.f_96547_, "Spirit Energy " + ClientHudState.energy() + "/" + max, bx, 48, 0xFFE9E3FF, true);
        g.m_280509_(bx, 58, bx + 220, 63, 0xFF292333);
        // Divides by max, so maxEnergy must not return zero.
        g.m_280509_(bx, 58, bx + 220 * Math.min(max, ClientHudState.energy()) / max, 63, 0xFF39D8E8);

        // Selected skill description.
        SpiritSkills.Skill[] list = SpiritSkills.forRaceAndZanpakuto(race, zanId);
        // Clamps a stale selection into range; an empty list yields -1 clamped to 0, which is only
        // read inside the non-empty branch.
        int sel = Math.max(0, Math.min(list.length - 1, ClientHudState.selected()));
        // Uses the same 66 and 22 row spacing as the buttons, placing the text 6 pixels below the
        // last row.
        int y = 66 + list.length * 22 + 6;
        if (list.length > 0) {
            g.m_280137_(this.f_96547_, list[sel].name() + ": " + list[sel].desc(), this.f_96543_ / 2, y, 0xFFFFE9A0);
            // Cooldown is in ticks divided by 20 with integer truncation, so 30 ticks shows as 1s.
            g.m_280137_(this.f_96547_, "Cooldown " + (list[sel].cooldown() / 20) + "s", this.f_96543_ / 2, y + 12, 0xFFAAAAAA);
        } else {
            g.m_280137_(this.f_96547_, "You have not chosen a path yet.", this.f_96543_ / 2, y, 0xFFFF8888);
        }
        g.m_280137_(this.f_96547_, "Z cast  -  X next skill  -  G menu  -  K Zanpakuto skill tree  -  sneak and stand still to meditate",
                this.f_96543_ / 2, this.f_96544_ - 16, 0xFF888888);
        // Calling super last draws the skill buttons over the bars and text.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
