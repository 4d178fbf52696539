/*
 * Lists five spells ending with Kurohitsugi; unlike the weapon lists it defines no on-hit effect.
 */
package com.talvara.bleach;

/** The Kido staff's spell list. */
public final class KidoStaffMoves {
    private KidoStaffMoves() {}

    public static final BleachAbilityItem.Move[] MOVES = {
            Powers.SHAKKAHO, Powers.RIKUJOKORO, Powers.HADO_88, Powers.BAKUDO_99, Arts.KUROHITSUGI
    };
}
