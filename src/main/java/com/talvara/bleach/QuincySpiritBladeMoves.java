package com.talvara.bleach;

/** Quincy endgame: Heilig, Licht Regen, Reishi Nova, Blut Arterie, plus the Quincy Ultimate. */
public final class QuincySpiritBladeMoves {
    private QuincySpiritBladeMoves() {}

    /**
     * The ultimate is the last entry.
     */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.HEILIG, Powers.LICHT_REGEN, Arts.REISHI_NOVA, Arts.BLUT_ARTERIE, Ultimates.QUINCY
    };
    /**
     * The Quincy on-hit effect, shared with Seele Schneider.
     */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_QUINCY;
}
