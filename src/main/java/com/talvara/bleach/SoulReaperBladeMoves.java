package com.talvara.bleach;

/** kit for the plain Soul Reaper Blade */
public final class SoulReaperBladeMoves {
    /**
     * Not instantiable; this class only holds the static move table and on-hit effect.
     */
    private SoulReaperBladeMoves() {}

    /** Konso + Guard + Rising Cleave + Reiryoku Shield + Soul Reaper ultimate */
    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.KONSO, Powers.GUARD, Arts.RISING_CLEAVE, Arts.REIRYOKU_SHIELD,
            Ultimates.SOUL_REAPER
    };

    /** shared blade on-hit effect */
    public static final BleachAbilityItem.OnHit ON_HIT = Powers.HIT_BLADE;
}
