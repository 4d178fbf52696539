/*
 * Spawns one mob of the supplied type either against a clicked block face or, when used on the
 * air, two blocks along the player's view. Both paths create the mob, place it and add it to the
 * level, and only then take one item through consume. Client-side calls return success at once, so
 * only the server spawns anything.
 */
package com.talvara.bleach;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Spawn egg for a Hollow mob; the entity type is resolved from the supplier at use time.
 */
public class HollowSpawnEggItem extends Item {
    private final java.util.function.Supplier<? extends EntityType<? extends Mob>> entityType;

    public HollowSpawnEggItem(java.util.function.Supplier<? extends EntityType<? extends Mob>> entityType, Properties p) {
        super(p);
        this.entityType = entityType;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Steps one block out of the clicked face: clicking the top of (10,64,10) gives
        // (10,65,10), which is centred to (10.5,65,10.5) below.
        BlockPos spawn = ctx.getClickedPos().relative(ctx.getClickedFace());
        EntityType<? extends Mob> type = entityType.get();
        Mob mob = type.create(level);
        // A null from create or a refused addFreshEntity returns before consume, so the item is
        // kept.
        if (mob == null) return InteractionResult.FAIL;
        mob.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (!level.addFreshEntity(mob)) return InteractionResult.FAIL;
        consume(ctx.getItemInHand(), ctx.getPlayer());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Used on the air, spawns the mob a couple of blocks ahead of the player. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        Vec3 look = player.getLookAngle();
        // Two blocks along the look vector, raised half a block: looking level along +z puts the
        // mob at z+2 and feet+0.5, while looking straight down gives 1.5 below the feet.
        double x = player.getX() + look.x * 2.0;
        double y = player.getY() + 0.5 + look.y * 2.0;
        double z = player.getZ() + look.z * 2.0;
        Mob mob = entityType.get().create(level);
        // Failures here return pass, where useOn returns fail.
        if (mob == null) return InteractionResultHolder.pass(stack);
        mob.moveTo(x, y, z, player.getYRot(), 0.0F);
        if (!level.addFreshEntity(mob)) return InteractionResultHolder.pass(stack);
        consume(stack, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private static void consume(ItemStack stack, Player player) {
        // A null player still uses up the item; only a player with instabuild, as in creative
        // mode, keeps it.
        if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
    }
}
