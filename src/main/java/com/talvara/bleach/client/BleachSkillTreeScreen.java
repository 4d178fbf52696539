/*
 * Builds and draws a skill tree screen with a row of tabs, one per BleachSkillTree branch plus a
 * last tab for the player's Zanpakuto tree, and a grid of clickable node buttons for whichever
 * tree is selected. The fields activeBranch and showingZanTree hold that choice. Tab and node
 * clicks change them or ClientHudState and then call m_232761_, so m_7856_ lays the widgets out
 * again from the new state. Rendering draws the panel and header, then connector lines between
 * nodes and their parents, then the widgets, then a tooltip for the hovered node. Every unlock
 * test reads level, skill points and unlocked ids from ClientHudState.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.SoulBond;
import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.ZanpakutoSkillTree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Spiritual Mastery Skill Tree (see BleachSkillTree).
 *
 * Two modes toggled by the tab bar:
 *  - RACE TREES: one tab per race branch.
 *  - ZANPAKUTO TREE: dedicated blade tree for the player's Zanpakuto.
 */
public class BleachSkillTreeScreen extends Screen {
    /**
     * Branch whose nodes are laid out when showingZanTree is false; opening the Zanpakuto tab
     * leaves it unchanged.
     */
    private BleachSkillTree.Branch activeBranch = BleachSkillTree.Branch.SHINIGAMI;
    private boolean showingZanTree = false;
    /**
     * Holds only the node buttons of the current tree, never the tabs, so connector drawing,
     * tooltips and findButtonById see nodes alone. It is cleared at the start of each layout pass
     * because m_7856_ runs again after every rebuilding click.
     */
    private final List<Button> nodeButtons = new ArrayList<>();

    public BleachSkillTreeScreen() {
        super(Component.m_237113_("Spiritual Mastery Skill Tree"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        nodeButtons.clear();

        int tabW = 80, tabH = 20;
        // One tab per race branch plus the Zanpakuto tab
        int totalTabs = BleachSkillTree.Branch.values().length + 1;
        // Each tab takes its width plus a 4-pixel gap. With four branches, for instance, totalTabs
        // is 5 and totalTabsW is 420, so on an 854-wide screen startX is (854 - 420) / 2 = 217,
        // centring the row.
        int totalTabsW = totalTabs * (tabW + 4);
        int startX = (this.f_96543_ - totalTabsW) / 2;
        int tabY = 28;

        // ── Race branch tabs ─────────────────────────────────────────────────
        for (int i = 0; i < BleachSkillTree.Branch.values().length; i++) {
            BleachSkillTree.Branch b = BleachSkillTree.Branch.values()[i];
            // The lambda captures this loop's branch; clicking switches to race mode and rebuilds,
            // so the tab flags and the node grid follow the new choice.
            Button tabBtn = Button.m_253074_(Component.m_237113_(b.name()), btn -> {
                activeBranch = b;
                showingZanTree = false;
                m_232761_();
            }).m_252987_(startX + i * (tabW + 4), tabY, tabW, tabH).m_253136_();
            // This is false only for the tab of the tree now shown. Every race tab gets true while
            // the Zanpakuto tree is open; otherwise a tab gets true unless its branch equals
            // activeBranch.
            tabBtn.f_93623_ = (showingZanTree || b != activeBranch);
            m_142416_(tabBtn);
        }

        // ── Zanpakuto tab (always last) ──────────────────────────────────────
        int zanId = ClientHudState.zanpakutoId();
        // The same zanId picks both this tab's label and, further down, the node set, so the label
        // and the tree it opens match within one layout.
        String zanName = SoulBond.getZanpakutoName(zanId);
        Button zanTab = Button.m_253074_(Component.m_237113_("§d" + zanName), btn -> {
            showingZanTree = true;
            m_232761_();
        }).m_252987_(startX + BleachSkillTree.Branch.values().length * (tabW + 4), tabY, tabW, tabH).m_253136_();
        // This is false only while the Zanpakuto tree is already shown, matching the rule for the
        // race tabs above.
        zanTab.f_93623_ = !showingZanTree;
        m_142416_(zanTab);

        // ── Node buttons ─────────────────────────────────────────────────────
        int graphOriginX = this.f_96543_ / 2 - 170;
        int graphOriginY = 80;
        int nodeSpacingX = 90;
        int nodeSpacingY = 58;

        // Buttons are made for one tree only per layout, so a parent id with no button here gets
        // no connector line.
        if (showingZanTree) {
            for (ZanpakutoSkillTree.ZanSkillNode node : ZanpakutoSkillTree.nodesForZanpakuto(zanId)) {
                int nx = graphOriginX + node.gridX() * nodeSpacingX;
                int ny = graphOriginY + node.gridY() * nodeSpacingY;
                ZanNodeButton btn = new ZanNodeButton(nx, ny, 36, 36, node);
                nodeButtons.add(btn);
                m_142416_(btn);
            }
        } else {
            for (BleachSkillTree.SkillNode node : BleachSkillTree.nodesForBranch(activeBranch)) {
                int nx = graphOriginX + node.gridX() * nodeSpacingX;
                int ny = graphOriginY + node.gridY() * nodeSpacingY;
                NodeButton btn = new NodeButton(nx, ny, 36, 36, node);
                nodeButtons.add(btn);
                m_142416_(btn);
            }
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // Full-screen dark panel
        g.m_280509_(16, 8, this.f_96543_ - 16, this.f_96544_ - 12, 0xDD0D0814);
        // The outline call takes a width and height, so width - 32 and height - 20 trace the same
        // rectangle the fill above spans from (16, 8) to (width - 16, height - 12).
        g.m_280637_(16, 8, this.f_96543_ - 32, this.f_96544_ - 20, 0xFF7D5BA6);

        // Header
        String title;
        // The header names the blade in Zanpakuto mode and shows the branch title and subtitle in
        // race mode.
        if (showingZanTree) {
            String zanName = SoulBond.getZanpakutoName(ClientHudState.zanpakutoId());
            title = "§d§l" + zanName + " §7— Blade Mastery Tree";
        } else {
            title = "§d§l" + activeBranch.getTitle() + " §7— " + activeBranch.getSubtitle();
        }
        g.m_280137_(f_96547_, title, this.f_96543_ / 2, 14, 0xFFFFFFFF);
        g.m_280056_(f_96547_, "§6Skill Points: §e" + ClientHudState.skillPoints(), 26, 14, 0xFFFFE9A0, true);
        g.m_280056_(f_96547_, "§bSpirit Level: §f" + ClientHudState.level(), this.f_96543_ - 115, 14, 0xFFE9E3FF, true);

        // Draw connector lines first (behind buttons)
        renderConnectors(g);

        // Widgets are drawn after the connectors so buttons cover the line ends, and before the
        // tooltip so the tooltip lies on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Tooltip for hovered node
        for (Button nb : nodeButtons) {
            if (!nb.m_198029_()) continue;
            if (nb instanceof NodeButton rnb) {
                renderNodeTooltip(g, rnb.node, mouseX, mouseY);
            } else if (nb instanceof ZanNodeButton znb) {
                renderZanTooltip(g, znb.node, mouseX, mouseY);
            }
            // Stops at the first hovered node, so at most one tooltip is drawn per frame.
            break;
        }

        // SP earn hint at the bottom
        g.m_280137_(f_96547_,
                "Earn Skill Points: +2 per level | +5 for your Zanpakuto Spirit | +10 for Vasto Lorde",
                this.f_96543_ / 2, this.f_96544_ - 22, 0xFFFFD77A);
        g.m_280137_(f_96547_, "§8K to close  |  Click a node to unlock  |  Hover for details",
                this.f_96543_ / 2, this.f_96544_ - 10, 0xFF666666);
    }

    /**
     * For every node button, draws an elbow from each parent's centre toward the node: a
     * horizontal bar along the parent's row to the midpoint column mx, then a vertical bar at mx
     * spanning both rows. Centres are the button corner plus 18, half the 36-pixel size. The
     * colour follows the child's unlock state only. For a parent centre (100, 200) and a child
     * centre (280, 258), mx is 190, so the bars fill x 100–192 at y 199–202 and x 189–192 at y
     * 200–260.
     */
    private void renderConnectors(GuiGraphics g) {
        for (Button nb : nodeButtons) {
            int x2 = nb.m_252754_() + 18;
            int y2 = nb.m_252907_() + 18;

            List<String> parents;
            boolean nodeUnlocked;

            // Both node kinds give parentIds and id, but unlock state comes from separate sets:
            // hasSkill for race nodes and hasZanSkill for blade nodes.
            if (nb instanceof NodeButton rnb) {
                parents = rnb.node.parentIds();
                nodeUnlocked = ClientHudState.hasSkill(rnb.node.id());
            } else if (nb instanceof ZanNodeButton znb) {
                parents = znb.node.parentIds();
                nodeUnlocked = ClientHudState.hasZanSkill(znb.node.id());
            } else continue;

            for (String parentId : parents) {
                Button parentBtn = findButtonById(parentId);
                // A parent with no button in the current tree is skipped.
                if (parentBtn == null) continue;
                int x1 = parentBtn.m_252754_() + 18;
                int y1 = parentBtn.m_252907_() + 18;
                int color = nodeUnlocked ? 0xFF50E880 : 0xFF4A4555;
                int mx = x1 + (x2 - x1) / 2;
                g.m_280509_(Math.min(x1, mx), Math.min(y1, y1) - 1, Math.max(x1, mx) + 2, Math.max(y1, y1) + 2, color);
                g.m_280509_(mx - 1, Math.min(y1, y2), mx + 2, Math.max(y1, y2) + 2, color);
            }
        }
    }

    /**
     * Searches the node buttons in order and returns the first whose node id matches, or null when
     * no node in the current tree has that id.
     */
    private Button findButtonById(String id) {
        for (Button b : nodeButtons) {
            if (b instanceof NodeButton nb && nb.node.id().equals(id)) return b;
            if (b instanceof ZanNodeButton zb && zb.node.id().equals(id)) return b;
        }
        return null;
    }

    /**
     * Lines are, in order: the name, level and cost, the description, the parent ids when there
     * are any, and one status line. canUnlock repeats the click handler's three tests, so the
     * unlock prompt shows exactly when a click would send an unlock.
     */
    private void renderNodeTooltip(GuiGraphics g, BleachSkillTree.SkillNode node, int mx, int my) {
        List<Component> lines = new ArrayList<>();
        boolean unlocked = ClientHudState.hasSkill(node.id());
        boolean canUnlock = !unlocked
                && ClientHudState.level() >= node.minLevel()
                && ClientHudState.skillPoints() >= node.cost();
        lines.add(Component.m_237113_("§6§l" + node.name()));
        lines.add(Component.m_237113_("§7Requires Level §f" + node.minLevel() + " §8| §6Cost: §e" + node.cost() + " SP"));
        lines.add(Component.m_237113_("§f" + node.description()));
        if (!node.parentIds().isEmpty()) {
            lines.add(Component.m_237113_("§8Requires: " + String.join(", ", node.parentIds())));
        }
        if (unlocked)  lines.add(Component.m_237113_("§a§l✓ MASTERED"));
        else if (canUnlock) lines.add(Component.m_237113_("§e§l► CLICK TO UNLOCK"));
        else               lines.add(Component.m_237113_("§c§l✗ LOCKED (Requirements Not Met)"));
        g.m_280666_(f_96547_, lines, mx, my);
    }

    /**
     * Mirrors renderNodeTooltip for blade nodes, reading hasZanSkill and using a purple title. The
     * locked line appears whenever the skill is not held and either the level test or the point
     * test fails.
     */
    private void renderZanTooltip(GuiGraphics g, ZanpakutoSkillTree.ZanSkillNode node, int mx, int my) {
        List<Component> lines = new ArrayList<>();
        boolean unlocked = ClientHudState.hasZanSkill(node.id());
        boolean canUnlock = !unlocked
                && ClientHudState.level() >= node.minLevel()
                && ClientHudState.skillPoints() >= node.cost();
        lines.add(Component.m_237113_("§d§l" + node.name()));
        lines.add(Component.m_237113_("§7Requires Level §f" + node.minLevel() + " §8| §6Cost: §e" + node.cost() + " SP"));
        lines.add(Component.m_237113_("§f" + node.description()));
        if (!node.parentIds().isEmpty()) {
            lines.add(Component.m_237113_("§8Requires: " + String.join(", ", node.parentIds())));
        }
        if (unlocked)  lines.add(Component.m_237113_("§a§l✓ MASTERED"));
        else if (canUnlock) lines.add(Component.m_237113_("§e§l► CLICK TO UNLOCK"));
        else               lines.add(Component.m_237113_("§c§l✗ LOCKED §8(Equip the correct Zanpakuto)"));
        g.m_280666_(f_96547_, lines, mx, my);
    }

    // ── Race SkillNode button ─────────────────────────────────────────────────

    private class NodeButton extends Button {
        /**
         * The race node this button shows and unlocks; the outer screen reads it for tooltips,
         * connectors and lookup by id.
         */
        final BleachSkillTree.SkillNode node;

        NodeButton(int x, int y, int w, int h, BleachSkillTree.SkillNode node) {
            // The press handler acts only when the skill is not yet held, the level is at least
            // minLevel and the points cover cost. It then sends the unlock to the server and adds
            // the id to ClientHudState right away, so the rebuilt screen draws the node as
            // unlocked.
            super(x, y, w, h, Component.m_237113_(""), b -> {
                if (!ClientHudState.hasSkill(node.id()) && ClientHudState.level() >= node.minLevel()
                        && ClientHudState.skillPoints() >= node.cost()) {
                    TalvaraBleachNetwork.sendUnlockSkill(node.id());
                    ClientHudState.unlockLocalSkill(node.id());
                    BleachSkillTreeScreen.this.m_232761_();
                }
            }, Button.f_252438_);
            this.node = node;
        }

        /**
         * Replaces the default button look with three states that set the fill, border, centre
         * label and colour: unlocked is green with a check mark, affordable is gold with '!', and
         * locked is grey with its cost number. Hovering a node that is not yet unlocked turns the
         * border white.
         */
        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean unlocked = ClientHudState.hasSkill(node.id());
            boolean can      = !unlocked && ClientHudState.level() >= node.minLevel()
                    && ClientHudState.skillPoints() >= node.cost();
            int bg     = unlocked ? 0xFF173824 : (can ? 0xFF3D3212 : 0xFF1C1924);
            int border = unlocked ? 0xFF50E880 : (can ? 0xFFFFD700 : 0xFF433D52);
            if (this.m_198029_() && !unlocked) border = 0xFFFFFFFF;

            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bg);
            g.m_280637_(this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, border);

            String label = unlocked ? "✓" : (can ? "!" : String.valueOf(node.cost()));
            int color    = unlocked ? 0xFF50E880 : (can ? 0xFFFFD700 : 0xFF888888);
            g.m_280137_(BleachSkillTreeScreen.this.f_96547_, label, this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ / 2 - 4, color);

            // Names over 10 characters become their first 9 plus a dot; for example, 'Flash Step
            // Mastery' (18 characters) becomes 'Flash Ste.'. The label sits 2 pixels below the
            // button.
            String shortName = node.name().length() > 10 ? node.name().substring(0, 9) + "." : node.name();
            g.m_280137_(BleachSkillTreeScreen.this.f_96547_, "§7" + shortName, this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ + 2, 0xFFBBBBBB);
        }
    }

    // ── Zanpakuto skill node button ───────────────────────────────────────────

    private class ZanNodeButton extends Button {
        /**
         * The Zanpakuto node this button shows and unlocks; the outer screen reads it for tooltips
         * and connectors.
         */
        final ZanpakutoSkillTree.ZanSkillNode node;

        ZanNodeButton(int x, int y, int w, int h, ZanpakutoSkillTree.ZanSkillNode node) {
            // Uses the same three-part gate as NodeButton, but checks and fills the Zanpakuto
            // skill set and sends sendUnlockZanSkill instead.
            super(x, y, w, h, Component.m_237113_(""), b -> {
                if (!ClientHudState.hasZanSkill(node.id()) && ClientHudState.level() >= node.minLevel()
                        && ClientHudState.skillPoints() >= node.cost()) {
                    TalvaraBleachNetwork.sendUnlockZanSkill(node.id());
                    ClientHudState.unlockLocalZanSkill(node.id());
                    BleachSkillTreeScreen.this.m_232761_();
                }
            }, Button.f_252438_);
            this.node = node;
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean unlocked = ClientHudState.hasZanSkill(node.id());
            boolean can      = !unlocked && ClientHudState.level() >= node.minLevel()
                    && ClientHudState.skillPoints() >= node.cost();
            // A purple palette marks blade nodes, while the affordable and locked colours match
            // the race buttons.
            int bg     = unlocked ? 0xFF1A1535 : (can ? 0xFF350E35 : 0xFF1C1924);
            int border = unlocked ? 0xFFD080FF : (can ? 0xFFFFD700 : 0xFF433D52);
            if (this.m_198029_() && !unlocked) border = 0xFFFFFFFF;

            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bg);
            g.m_280637_(this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, border);

            String label = unlocked ? "✓" : (can ? "!" : String.valueOf(node.cost()));
            int color    = unlocked ? 0xFFD080FF : (can ? 0xFFFFD700 : 0xFF888888);
            g.m_280137_(BleachSkillTreeScreen.this.f_96547_, label, this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ / 2 - 4, color);

            String shortName = node.name().length() > 10 ? node.name().substring(0, 9) + "." : node.name();
            g.m_280137_(BleachSkillTreeScreen.this.f_96547_, "§d" + shortName, this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ + 2, 0xFFCCABFF);
        }
    }
}
