// Stand-in for Minecraft's BlockState: only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_60713_(Block b) { return block == b; }
    /**
     * Occlusion, solidity and collision all follow one flag here. Minecraft keeps these as
     * separate properties.
     */
    public boolean m_60815_() { return block.solid; }
    public boolean m_280296_() { return block.solid; }
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    @Override public String toString() { return block.name; }
}
