/*
 * Holds the Spiritual Dagger's four moves in order and the dagger on-hit handler it uses.
 */
package com.talvara.bleach;

/** Spiritual Dagger move set. */
public final class SpiritualDaggerMoves {
    private SpiritualDaggerMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.BACKSTAB,
            Powers.VEIL,
            Powers.SHADOW_STRIKE,
            Powers.PHANTOM_STEP
    };

    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_DAGGER;
}
