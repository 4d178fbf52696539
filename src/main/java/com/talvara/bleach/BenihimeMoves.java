/*
 * Holds Benihime's five moves, drawn from Arts, Powers and Ultimates, and reuses the shared blade
 * on-hit effect.
 */
package com.talvara.bleach;

/** Benihime's move set and on-hit effect. */
public final class BenihimeMoves {
    private BenihimeMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Arts.CRIMSON_RAIN, Arts.REVERSAL, Powers.BENIHIME_RAIKO, Powers.BENIHIME_BARRIER, Ultimates.BENIHIME
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_BLADE;
}
