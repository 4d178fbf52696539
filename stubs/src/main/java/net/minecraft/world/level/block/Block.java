// Stand-in for Minecraft's Block: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    /** solid: collides and occludes; source: a fluid source block; revertsTo: what a scheduled tick turns it into. */
    public final boolean solid, source;
    public final Block revertsTo;
    private final BlockState state = new BlockState(this);
    public Block(String name, boolean solid, boolean source, Block revertsTo) { this.name = name; this.solid = solid; this.source = source; this.revertsTo = revertsTo; }
    public BlockState m_49966_() { return state; }
    @Override public String toString() { return name; }
}
