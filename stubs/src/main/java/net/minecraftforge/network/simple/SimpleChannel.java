// Stand-in for Forge's SimpleChannel: send encodes into a FriendlyByteBuf, decodes, and calls the handler on the receiving side.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.*;
import standin.Host;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> m = new Message<>(index, encoder, decoder, handler, direction);
        if (byIndex.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Duplicate discriminator " + index + " on channel " + name);
        byClass.put(type, m);
    }

    public <M> void sendToServer(M msg) { send(PacketDistributor.SERVER.noArg(), msg); }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.index);
        m.encoder.accept(msg, buf);
        if (!target.delivered()) return;
        // Unlike Forge, which puts the packet on the network, this delivers within the send call:
        // the buffer is decoded and the handler runs on this thread before send returns.
        Message<Object> in = (Message<Object>) byIndex.get(buf.m_130242_());
        if (in.direction.isPresent() && in.direction.get() != target.direction())
            throw new IllegalStateException("Message " + msg.getClass().getSimpleName() + " sent " + target.direction() + " but registered for " + in.direction.get());
        Object decoded = in.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(target.direction(), target.direction() == NetworkDirection.PLAY_TO_SERVER ? Host.player : null);
        in.handler.accept(decoded, () -> ctx);
    }
}
