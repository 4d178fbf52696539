package com.talvara.bleach;

/** Minazuki: heal, cleave, blood and final techniques, plus the Bankai ultimate. */
public final class MinazukiMoves {
    private MinazukiMoves() {}

    /**
     * Five moves; the Bankai ultimate is last.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.MINAZUKI_HEAL, Powers.MINAZUKI_CLEAVE, Powers.MINAZUKI_BLOOD,
            Powers.MINAZUKI_FINAL, Ultimates.MINAZUKI
    };
    /**
     * Uses the Shirayuki on-hit effect.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_SHIRAYUKI;
}
