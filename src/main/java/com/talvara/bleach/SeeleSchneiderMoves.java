package com.talvara.bleach;

/** Seele Schneider: Heilig, Hirenkyaku, anchor trap, Quincy burst and Blut Vene. */
public final class SeeleSchneiderMoves {
    private SeeleSchneiderMoves() {}

    /**
     * Five Quincy moves; there is no separate ultimate entry.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.HEILIG, Powers.HIRENKYAKU, Arts.ANCHOR_TRAP, Powers.QUINCY_BURST, Powers.BLUT_VENE
    };
    /**
     * Shared Quincy on-hit effect.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_QUINCY;
}
