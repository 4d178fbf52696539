// Stand-in for Forge's PacketDistributor: picks who receives a packet (the one client's player, or the server).
package net.minecraftforge.network;

import java.util.function.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Host;

public class PacketDistributor<T> {
    /** To the client when the given player is the client's player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, p -> p != null && p == Host.player);
    /** To the client when it tracks the entity: the entity is its player or is in its player's level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            e -> Host.player != null && e != null && (e == Host.player || e.m_9236_() == Host.player.m_9236_()));
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, v -> Host.player != null);

    private final NetworkDirection direction; private final Predicate<T> reachesClient;
    private PacketDistributor(NetworkDirection d, Predicate<T> r) { direction = d; reachesClient = r; }

    public PacketTarget with(Supplier<T> target) { T t = target.get(); return new PacketTarget(direction, reachesClient.test(t)); }
    public PacketTarget noArg() { return new PacketTarget(direction, reachesClient.test(null)); }

    /** Where a packet goes; delivered is false when no client/server end receives it. */
    public record PacketTarget(NetworkDirection direction, boolean delivered) {}
}
