/*
 * Holds Suzumebachi's four moves in order, sharing the same dagger on-hit handler as the Spiritual
 * Dagger.
 */
package com.talvara.bleach;

/** Suzumebachi move set. */
public final class SuzumebachiMoves {
    private SuzumebachiMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.SUZUMEBACHI_MARK,
            Powers.SUZUMEBACHI_STEP,
            Powers.SUZUMEBACHI_SWARM,
            Powers.SUZUMEBACHI_EXECUTE
    };

    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_DAGGER;
}
