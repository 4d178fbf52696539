/*
 * Holds Zangetsu's eight moves, mixing Powers and Arts entries and ending with Ultimates.ZANGETSU,
 * together with its on-hit effect from Powers.
 */
package com.talvara.bleach;

/** Zangetsu: the Getsuga family plus its Bankai. */
public final class ZangetsuMoves {
    private ZangetsuMoves() {}
    public static final BleachAbilityItem.Move[] MOVES = {
        Powers.GETSUGA, Powers.OVERFLOW, Arts.BLACK_GETSUGA, Arts.GETSUGA_CROSS,
        Arts.TENSA_SHADOW_STEP, Arts.JUJISHO, Arts.TENSA_BURST, Ultimates.ZANGETSU
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_ZANGETSU;
}
