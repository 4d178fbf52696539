/*
 * Bundles five Quincy techniques in cast order, ending with the GINREI ultimate, together with the
 * Quincy on-hit handler.
 */
package com.talvara.bleach;

/** Ginrei Kojaku's moves; 5th cast = GINREI. */
public final class GinreiKojakuMoves {
    private GinreiKojakuMoves() {
    }

    public static final BleachAbilityItem.Move[] MOVES = {
            Arts.BLUE_ARROW, Arts.SPRENGER, Arts.ARROW_FAN, Arts.REISHI_STORM, Ultimates.GINREI
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_QUINCY;
}
