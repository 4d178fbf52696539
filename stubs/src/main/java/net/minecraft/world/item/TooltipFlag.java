// Stand-in for Minecraft's TooltipFlag: only the members this mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Host-internal: the ordinary (non-advanced) tooltip. */
    TooltipFlag NORMAL = new TooltipFlag() {};
}
