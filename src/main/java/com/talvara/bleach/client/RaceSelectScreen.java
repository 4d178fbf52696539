/*
 * Shows three fixed cards, one per path, with a button under each. A button sends race 1, 2 or 3
 * through TalvaraBleachNetwork.sendChooseRace and then calls m_7379_. The render method and
 * m_7856_ work out the same centered column positions on their own, so a change to the width or
 * gap must be made in both. Both boolean overrides return false; one is commented that the choice
 * must be made.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.TalvaraBleachNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The opening path decision between Soul Reaper, Hollow and Quincy.
 */
public class RaceSelectScreen extends Screen {
    /**
     * Indexed by column 0 to 2, in the same order as TITLE, COLOR and the buttons; the last line
     * of each column is drawn in that path's color.
     */
    private static final String[][] TEXT = {
        {"Receive an Asauchi and Soul Candy",
         "Use the candy: beat your own spirit",
         "in your Inner World to win its name",
         "Zanjutsu, Kido and Shunpo",
         "Grow a giant Spirit Avatar",
         "Balanced and sturdy"},
        {"Let the Chain of Fate corrode",
         "Wake as a Hollow in Hueco Mundo",
         "Cero, Garganta and Sonido",
         "Master every claw technique",
         "to earn the Hollow Mask",
         "Raw power and regeneration"},
        {"Awaken your Reishi bloodline",
         "Ginrei Kojaku bow and uniform",
         "Spirit arrows and Hirenkyaku",
         "Master every bow technique",
         "to earn the Quincy Spirit Blade",
         "Ranged and precise"}
    };
    /**
     * The § codes are Minecraft formatting codes setting color and bold.
     */
    private static final String[] TITLE = {"§6§lSOUL REAPER", "§4§lHOLLOW", "§b§lQUINCY"};
    /**
     * ARGB colors with full alpha, used for each card's top strip and last text line.
     */
    private static final int[] COLOR = {0xFFD8B44A, 0xFFC0182A, 0xFF4FB0EE};

    public RaceSelectScreen() {
        super(Component.m_237113_("Choose your path"));
    }

    @Override
    protected void m_7856_() {
        int w = 150, gap = 14;
        // The three columns plus gaps are 478 wide; on a 600-wide screen x0 is 61 and the columns
        // start at 61, 225 and 389.
        int x0 = (this.f_96543_ - (w * 3 + gap * 2)) / 2;
        int y = this.f_96544_ / 2 + 62;
        for (int i = 0; i < 3; i++) {
            // Races run from 1, not 0; the copy is final so each lambda captures its own value.
            final int race = i + 1;
            // Label order must match TEXT and TITLE.
            String label = "Become " + new String[]{"a Soul Reaper", "a Hollow", "a Quincy"}[i];
            this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> choose(race))
                    .m_252987_(x0 + i * (w + gap), y, w, 20).m_253136_());
        }
    }

    private void choose(int race) {
        TalvaraBleachNetwork.sendChooseRace(race);
        this.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false; // the choice must be made
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280137_(this.f_96547_, "YOUR SOUL HAS BEEN CAST OUT OF YOUR BODY", this.f_96543_ / 2, 18, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, "Choose the path your soul will follow. This decides your gear, skills and how you grow.",
                this.f_96543_ / 2, 32, 0xFFAAAAAA);

        int w = 150, gap = 14;
        int x0 = (this.f_96543_ - (w * 3 + gap * 2)) / 2;
        // Cards start 62 above center and are 118 tall, ending 6 pixels above the buttons placed
        // 62 below center.
        int top = this.f_96544_ / 2 - 62;
        for (int i = 0; i < 3; i++) {
            int x = x0 + i * (w + gap);
            // Card background with a strip in the race color.
            g.m_280509_(x, top, x + w, top + 118, 0xAA0A0A14);
            g.m_280509_(x, top, x + w, top + 2, COLOR[i]);
            g.m_280137_(this.f_96547_, TITLE[i], x + w / 2, top + 8, 0xFFFFFFFF);
            for (int k = 0; k < TEXT[i].length; k++) {
                int color = k == TEXT[i].length - 1 ? COLOR[i] : 0xFFDDDDDD;
                g.m_280137_(this.f_96547_, TEXT[i][k], x + w / 2, top + 28 + k * 14, color);
            }
        }
        // Calling super last draws the buttons over the cards.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
