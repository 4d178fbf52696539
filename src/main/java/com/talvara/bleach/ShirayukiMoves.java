package com.talvara.bleach;

/** Sode no Shirayuki: Tsukishiro, frost nova, Shirafune, frozen aegis, and its ultimate. */
public final class ShirayukiMoves {
    private ShirayukiMoves() {}

    /**
     * Five moves, ending with the ultimate.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.TSUKISHIRO, Powers.FROST_NOVA, Arts.SHIRAFUNE, Arts.FROZEN_AEGIS, Ultimates.SHIRAYUKI
    };
    /**
     * Shares the Shirayuki on-hit effect with Hyorinmaru and Minazuki.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_SHIRAYUKI;
}
