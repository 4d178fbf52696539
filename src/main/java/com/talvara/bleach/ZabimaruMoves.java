/*
 * Holds Zabimaru's five moves, ending with Ultimates.ZABIMARU, and its on-hit effect, all taken
 * from shared constant holders.
 */
package com.talvara.bleach;

/** Zabimaru's move set and on-hit effect. */
public final class ZabimaruMoves {
    private ZabimaruMoves() {}
    public static final BleachAbilityItem.Move[] MOVES = {
        Powers.HIHIO, Powers.SNAKE_BITE, Arts.BABOON_CANNON, Arts.SOGYO, Ultimates.ZABIMARU
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_ZABIMARU;
}
