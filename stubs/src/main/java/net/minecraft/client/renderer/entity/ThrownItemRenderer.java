// Stand-in for Minecraft's ThrownItemRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Draws a thrown entity as its item; here only the draw is recorded. */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
}
