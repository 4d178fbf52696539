package com.talvara.bleach;

/** Hollow claws ability kit; 6th cast = HOLLOW CLAW. */
public final class HollowClawMoves {
    private HollowClawMoves() {
    }

    /**
     * The sixth entry is the ultimate, so cast order depends on array position.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.CLAW_RUSH, Powers.BALA, Arts.CERO_CONVERGENCE, Arts.DESGARRON, Arts.FRENZY, Ultimates.HOLLOW_CLAW
    };
    /**
     * Shared claw on-hit effect.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_CLAW;
}
