// Stand-in for Forge's NetworkEvent: only the handler Context this mod uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction; private final ServerPlayer sender;
        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }
        /** The sending player for client-to-server packets, else null. */
        public ServerPlayer getSender() { return sender; }
        /** One JVM plays both sides on one thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        /**
         * Ignored here; Forge records the flag on the context.
         */
        public void setPacketHandled(boolean handled) { }
    }
}
