/*
 * Bundles four ash techniques in cast order with the blade on-hit handler.
 */
package com.talvara.bleach;

/** Haineko's moves. */
public final class HainekoMoves {
    private HainekoMoves() {
    }

    public static final BleachAbilityItem.Move[] MOVES = {
            Arts.ASH_CLOUD, Arts.ASH_VEIL, Arts.ASH_SPIRAL, Arts.ASH_CRADLE
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_BLADE;
}
