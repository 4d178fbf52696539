/*
 * Four moves ending with the Bankai power, plus the same Kyoka on-hit effect that Kyoka Suigetsu
 * uses.
 */
package com.talvara.bleach;

/** Katen Kyokotsu: flame, shadow, flower gale, bankai. */
public final class KatenKyokotsuMoves {
    private KatenKyokotsuMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.KATEN_FLAME, Powers.KATEN_SHADOW, Arts.FLOWER_GALE, Powers.KATEN_BANKAI
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_KYOKA;
}
