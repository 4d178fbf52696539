// Stand-in for Minecraft's MobEffectInstance: only the members this mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    public MobEffectInstance(MobEffect e, int duration, int amplifier) { this(e, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect e, int duration, int amplifier, boolean ambient, boolean visible) { this(e, duration, amplifier, ambient, visible, visible); }
    /**
     * Ambient and visibility flags are dropped; Minecraft keeps them.
     */
    public MobEffectInstance(MobEffect e, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        effect = e; this.duration = duration; this.amplifier = amplifier;
    }
    public MobEffect getEffect() { return effect; }
    public int m_19557_() { return duration; }
    public int getAmplifier() { return amplifier; }
    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() { return --duration > 0; }
    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", " + duration; }
}
