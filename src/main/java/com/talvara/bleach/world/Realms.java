package com.talvara.bleach.world;

import com.talvara.bleach.TalvaraBleachMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/** The mod's realms (its dimensions, declared in data/bruddableach/dimension) and travel between them. */
public final class Realms {
    public static final ResourceKey<Level> HUECO_MUNDO = key("hueco_mundo");
    public static final ResourceKey<Level> SOUL_SOCIETY = key("soul_society");
    public static final ResourceKey<Level> INNER_WORLD = key("inner_world");

    /** Persistent-data keys of the stored return spot, prefixed like the mod's other player data. */
    private static final String RETURN_DIM = "bruddableach_return_dim";
    private static final String RETURN_X = "bruddableach_return_x";
    private static final String RETURN_Y = "bruddableach_return_y";
    private static final String RETURN_Z = "bruddableach_return_z";

    private Realms() {}

    /**
     * Every realm key is built under the mod's own namespace through TalvaraBleachMod.id.
     */
    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, TalvaraBleachMod.id(path));
    }

    /** Remembers the dimension and block the player stands on, so returnHome can bring them back. */
    public static void storeReturn(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        BlockPos pos = player.m_20183_();
        // The dimension is stored as its id string so returnHome can rebuild the key from it.
        data.m_128359_(RETURN_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        data.m_128405_(RETURN_X, pos.m_123341_());
        data.m_128405_(RETURN_Y, pos.m_123342_());
        data.m_128405_(RETURN_Z, pos.m_123343_());
    }

    /**
     * The arrival spot of a realm: the surface above its origin. Where there is nothing to stand on,
     * a 5x5 floor is laid under it first.
     */
    public static BlockPos prepare(ServerLevel level, ResourceKey<Level> realm) {
        // This is the top block at column 0, 0, with leaves ignored. The realm argument plays no
        // part in the result.
        BlockPos at = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(0, 0, 0));
        // Air under the spot means there is nothing to stand on. The spot is then raised to at
        // least y 64, and the floor goes one block lower, from x -2 to 2 and z -2 to 2.
        if (level.m_8055_(at.m_7495_()).m_60795_()) {
            if (at.m_123342_() < 64) at = new BlockPos(0, 64, 0);
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    level.m_7731_(at.m_7918_(x, -1, z), Blocks.f_50730_.m_49966_(), 3);
                }
            }
        }
        return at;
    }

    /** Takes the player back to the spot storeReturn kept; the overworld spawn when none was kept. */
    public static void returnHome(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The key is rebuilt from the stored id. With nothing stored, home is the overworld.
        ResourceKey<Level> home = data.m_128441_(RETURN_DIM)
                ? ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_(RETURN_DIM)))
                : Level.f_46428_;
        ServerLevel level = player.m_20194_().m_129880_(home);
        // If the stored dimension is not on the server, this falls back to the overworld, but the
        // stored coordinates below are still used.
        if (level == null) level = player.m_20194_().m_129880_(Level.f_46428_);
        if (data.m_128441_(RETURN_DIM)) {
            // Adding 0.5 centres the player on the block. Yaw is kept and pitch is reset to 0.
            player.m_8999_(level, data.m_128451_(RETURN_X) + 0.5, data.m_128451_(RETURN_Y), data.m_128451_(RETURN_Z) + 0.5, player.m_146908_(), 0);
        } else {
            // With no stored spot, the player lands on the overworld surface above 0, 0, with a
            // floor laid if it is needed.
            BlockPos at = prepare(level, home);
            player.m_8999_(level, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, player.m_146908_(), 0);
        }
    }

    /** Moves the player into a realm; used inside that realm, it takes them home instead. */
    public static void travel(ServerPlayer player, ResourceKey<Level> realm) {
        // Travelling to the realm the player is already in acts as a toggle back home.
        if (player.m_9236_().m_46472_().equals(realm)) {
            returnHome(player);
            return;
        }
        ServerLevel level = player.m_20194_().m_129880_(realm);
        // For a realm the server does not have, nothing happens and any stored return spot is left
        // as it was.
        if (level == null) return;
        // This must run before the teleport so it records the dimension being left. Going from one
        // realm straight to another overwrites the spot with the first realm.
        storeReturn(player);
        BlockPos at = prepare(level, realm);
        player.m_8999_(level, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, player.m_146908_(), 0);
    }
}
