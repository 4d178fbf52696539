// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", false, false, null);
    public static final Block f_49990_ = new Block("water", false, true, null);
    public static final Block f_50449_ = new Block("frosted_ice", true, false, f_49990_); // melts back to water when its tick comes
    public static final Block f_152480_ = new Block("light", false, false, null);
    public static final Block f_50723_ = new Block("arena_ring", true, false, null);
    public static final Block f_50730_ = new Block("arena_floor", true, false, null);
}
