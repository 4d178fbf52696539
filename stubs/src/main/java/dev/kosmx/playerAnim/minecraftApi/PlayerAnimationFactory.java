// Stand-in for the player-animation library's PlayerAnimationFactory: builds a player's animation layers.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    Holder ANIMATION_DATA_FACTORY = new Holder();

    IAnimation invoke(AbstractClientPlayer player);

    final class Holder {
        private record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}
        private final List<Entry> entries = new ArrayList<>();

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            entries.add(new Entry(id, priority, factory));
            entries.sort(Comparator.comparingInt(Entry::priority));
        }

        /** Host: one layer per factory for this player, by id, lowest priority first. */
        void build(AbstractClientPlayer player, Map<ResourceLocation, IAnimation> into) {
            for (Entry e : entries) {
                IAnimation a = e.factory.invoke(player);
                if (a != null) into.put(e.id, a);
            }
        }
    }
}
