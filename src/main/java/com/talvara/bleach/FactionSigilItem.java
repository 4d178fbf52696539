/*
 * Stores a player's spiritual path as an index in the player's persistent tag data, and lets them
 * cycle or inspect it with a held item. The public keys are also read elsewhere; Fx.hit reads
 * REIATSU to scale technique damage.
 */
package com.talvara.bleach;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Faction Sigil: sneak-right-click cycles your spiritual path; right-click
 * shows your current path, reiatsu and Hollow rank.
 */
public final class FactionSigilItem extends Item {
    /**
     * Holds an index into FACTION_NAMES. A missing key reads as 0, so a new player starts as
     * Unaligned.
     */
    public static final String FACTION = "bruddableach_faction";
    public static final String REIATSU = "bruddableach_reiatsu";
    public static final String HOLLOW_RANK = "bruddableach_hollow_rank";
    public static final String HOLLOW_KILLS = "bruddableach_hollow_kills";
    private static final String[] FACTION_NAMES = {"Unaligned", "Soul Reaper", "Hollow", "Quincy"};

    public FactionSigilItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server reads or changes the persistent data and sends the message. The client
        // just returns the result.
        if (!level.f_46443_) {
            CompoundTag data = player.getPersistentData();
            if (player.m_6144_()) {
                // Wraps past the last entry: a stored 3 gives (3 + 1) % 4 = 0, which is Unaligned
                // again.
                int next = (data.m_128451_(FACTION) + 1) % FACTION_NAMES.length;
                data.m_128405_(FACTION, next);
                player.m_5661_(Component.m_237113_("§bSpiritual path: §f" + FACTION_NAMES[next]), true);
            } else {
                // Clamped to 0..3 so an out-of-range stored value still maps to a name; a stored 7
                // shows as Quincy.
                int faction = Math.max(0, Math.min(3, data.m_128451_(FACTION)));
                // 0 prints None, 1 and 2 print the lower ranks, and every other value, including
                // negatives, prints Vasto Lorde.
                int rank = data.m_128451_(HOLLOW_RANK);
                player.m_5661_(Component.m_237113_("§bPath: §f" + FACTION_NAMES[faction]
                        + " §8| §bReiatsu: §f" + data.m_128451_(REIATSU)
                        + " §8| §bHollow rank: §f" + (rank == 0 ? "None" : rank == 1 ? "Weak Hollow"
                        : rank == 2 ? "Adjuchas" : "Vasto Lorde")), true);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
