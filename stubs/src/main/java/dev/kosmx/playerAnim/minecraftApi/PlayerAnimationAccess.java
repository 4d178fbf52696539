// Stand-in for the player-animation library's PlayerAnimationAccess: each player's animation layers.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** The player's layers, made by the registered factories the first time they are asked for. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    public static class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) { PlayerAnimationFactory.ANIMATION_DATA_FACTORY.build(player, layers); }

        public IAnimation get(ResourceLocation id) { return layers.get(id); }

        /** Host: each layer and what it plays, e.g. {bruddableach:animation=charge_sword}. */
        @Override public String toString() { return layers.toString(); }
    }
}
