/*
 * Lists Hyorinmaru's seven moves, ending with its ultimate, and uses the same Shirayuki on-hit
 * effect as Sode no Shirayuki.
 */
package com.talvara.bleach;

/** Hyorinmaru's move list and on-hit effect. */
public final class HyorinmaruMoves {
    private HyorinmaruMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Arts.ICICLES, Arts.RYUSENKA, Arts.ICE_PILLARS, Arts.FROST_PATH,
            Arts.DRAGON_TAIL, Arts.THOUSAND_YEAR, Ultimates.HYORINMARU
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_SHIRAYUKI;
}
