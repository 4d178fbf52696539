/*
 * Seven moves ending with the Kyoka ultimate, plus the Kyoka on-hit effect that Katen Kyokotsu
 * also reuses.
 */
package com.talvara.bleach;

/** Kyoka Suigetsu: illusions, mirror clones, and its ultimate. */
public final class KyokaSuigetsuMoves {
    private KyokaSuigetsuMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.KANSHI, Powers.SAKASHIMA, Arts.MIRROR_BACKSTAB,
            Arts.MIRROR_CLONES, Powers.MIZU_KAGAMI, Powers.GENSO, Ultimates.KYOKA
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_KYOKA;
}
