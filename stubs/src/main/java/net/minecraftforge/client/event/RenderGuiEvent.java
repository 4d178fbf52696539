// Stand-in for Forge's RenderGuiEvent: fired after the in-game GUI is drawn each frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    private final float partialTick;

    protected RenderGuiEvent(GuiGraphics graphics, float partialTick) { this.graphics = graphics; this.partialTick = partialTick; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public float getPartialTick() { return partialTick; }

    /**
     * Looked up on each call. Forge's event keeps the window passed at construction.
     */
    public Window getWindow() { return Minecraft.m_91087_().window; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics, float partialTick) { super(graphics, partialTick); }
    }
}
