package com.talvara.bleach;

/** Shinso: extending stab, triple thrust, skewer, dissolve, and its ultimate. */
public final class ShinsoMoves {
    private ShinsoMoves() {}

    /**
     * Five moves; the ultimate is last.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Arts.EXTEND_STAB, Arts.TRIPLE_THRUST, Arts.SKEWER,
            Arts.DISSOLVE, Ultimates.SHINSO
    };
    /**
     * Uses the dagger on-hit effect.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_DAGGER;
}
