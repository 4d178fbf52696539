// Stand-in for Forge's PlayerEvent and the nested player events this mod listens to.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;
    public PlayerEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player p) { super(p); } }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * endConquered is ignored, unlike Forge's, which keeps it for isEndConquered().
         */
        public PlayerRespawnEvent(Player p, boolean endConquered) { super(p); }
    }

    public static class Clone extends PlayerEvent {
        private final Player original;
        /**
         * wasDeath is ignored, unlike Forge's, which keeps it for isWasDeath().
         */
        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) { super(newPlayer); original = oldPlayer; }
        public Player getOriginal() { return original; }
    }
}
