/*
 * Five moves ending with the Ryujin ultimate, paired with the Ryujin on-hit effect.
 */
package com.talvara.bleach;

/** Ryujin Jakka's move list and on-hit effect. */
public final class RyujinJakkaMoves {
    private RyujinJakkaMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.RYUEN, Powers.JOKAKU, Powers.TENCHI_KAIJIN,
            Powers.RYUJIN_INFERNO, Ultimates.RYUJIN
    };
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_RYUJIN;
}
