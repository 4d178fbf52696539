// Stand-in for Minecraft's UseOnContext: only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player using an item on a block face. */
public class UseOnContext {
    private final Level level; private final Player player; private final InteractionHand hand;
    private final BlockPos pos; private final Direction face;
    public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) { this.level = level; this.player = player; this.hand = hand; this.pos = pos; this.face = face; }
    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    /**
     * Reads the player's hand on each call. Minecraft keeps the stack taken at construction, which
     * allows a null player.
     */
    public ItemStack getItemInHand() { return player.m_21120_(hand); }
    public BlockPos getClickedPos() { return pos; }
    public Direction getClickedFace() { return face; }
}
