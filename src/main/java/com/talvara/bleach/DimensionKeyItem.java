package com.talvara.bleach;

import com.talvara.bleach.world.Realms;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * <h2>{@code DimensionKeyItem} — hold-to-channel dimension keys.</h2>
 *
 * <p>Each key is given the {@link ResourceKey} of its destination dimension;
 * the item handles the channeling visuals and the actual
 * {@link Realms#travel(ServerPlayer, ResourceKey)} call.
 *
 * <h3>Use</h3>
 * <ol>
 * <li>Hold right-click — the {@link UseAnim#BOW} animation plays and a soul-white
 * ring is drawn every 3 ticks, rising and widening with the held time.</li>
 * <li>After 60 ticks {@link #m_5922_} fires: a 100-tick cooldown starts and
 * {@link Realms#travel} moves the player.</li>
 * <li>While the key is on cooldown, using it fails.</li>
 * </ol>
 */
public class DimensionKeyItem extends Item {

    private final ResourceKey<Level> target;

    public DimensionKeyItem(Item.Properties properties, ResourceKey<Level> target) {
        super(properties);
        this.target = target;
    }

    /** Bow-draw animation while channeling. */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    /** Hold for 60 ticks to activate. */
    public int m_8105_(ItemStack stack) {
        return 60;
    }

    /** Right-click: starts channeling unless the key is on cooldown. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // While on cooldown the use fails, so no channel starts.
        if (user.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        user.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** Each hold tick: a soul-white ring every 3 ticks. */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!(level instanceof ServerLevel server) || !(entity instanceof ServerPlayer sp)) {
            return;
        }

        // Held time counts up from 0, since remaining starts at the 60-tick use duration.
        int held = m_8105_(stack) - remaining;
        // the ring rises and widens with held time
        if (held % 3 == 0) {
            // At 30 ticks held, the ring sits 1.1 blocks up with a radius of 1.4.
            com.talvara.bleach.Fx.ring(server, com.talvara.bleach.Powers.SOULWHITE, sp.m_20182_().m_82520_(0, 0.2 + held * 0.03, 0), 0.5 + held * 0.03, 16);
        }
    }

    /** On completion (full hold): start the cooldown and travel. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // On the client no cooldown starts; only the server applies the cooldown and the travel.
        if (!(level instanceof ServerLevel) || !(entity instanceof ServerPlayer sp)) {
            return stack;
        }

        // The cooldown is set before travelling, so it is in place even if the travel fails or
        // moves the player.
        sp.m_36335_().m_41524_(this, 100); // 5s cooldown
        Realms.travel(sp, target);
        // The stack is returned unchanged, so the key is not used up.
        return stack;
    }
}
