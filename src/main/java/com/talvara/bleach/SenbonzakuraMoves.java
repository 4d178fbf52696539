package com.talvara.bleach;

/** Senbonzakura: petal storm, Gokei, swarm/shield/tornado, Hakuteiken, and the Bankai ultimate. */
public final class SenbonzakuraMoves {
    private SenbonzakuraMoves() {}

    /**
     * Seven moves in selection order, with the Bankai ultimate last.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.PETAL_STORM, Powers.GOKEI, Arts.PETAL_SWARM, Arts.PETAL_SHIELD,
            Arts.PETAL_TORNADO, Arts.HAKUTEIKEN, Ultimates.SENBONZAKURA
    };
    /**
     * Senbonzakura's own on-hit effect.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_SENBON;
}
