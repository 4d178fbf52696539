// Stand-in for Minecraft's FluidState: only the members this mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    private final boolean source;
    public FluidState(boolean source) { this.source = source; }
    public boolean m_76170_() { return source; }
}
