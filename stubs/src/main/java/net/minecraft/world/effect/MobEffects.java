// Stand-in for Minecraft's MobEffects: only the members this mod calls.
package net.minecraft.world.effect;

/** The vanilla effects the mod uses; the plain names are the same objects as the obfuscated ones. */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed"), f_19597_ = new MobEffect("slowness"),
            f_19598_ = new MobEffect("haste"), f_19600_ = new MobEffect("strength"),
            f_19603_ = new MobEffect("jump_boost"), f_19604_ = new MobEffect("nausea"),
            f_19605_ = new MobEffect("regeneration"), f_19606_ = new MobEffect("resistance"),
            f_19607_ = new MobEffect("fire_resistance"), f_19609_ = new MobEffect("invisibility"),
            f_19610_ = new MobEffect("blindness"), f_19611_ = new MobEffect("night_vision"),
            f_19613_ = new MobEffect("weakness"), f_19614_ = new MobEffect("poison"),
            f_19615_ = new MobEffect("wither"),
            f_19617_ = new MobEffect("absorption"), f_19619_ = new MobEffect("glowing"),
            f_19591_ = new MobEffect("slow_falling");
    public static final MobEffect MOVEMENT_SPEED = f_19596_, MOVEMENT_SLOWDOWN = f_19597_, DIG_SPEED = f_19598_,
            DAMAGE_BOOST = f_19600_, DAMAGE_RESISTANCE = f_19606_, WEAKNESS = f_19613_, GLOWING = f_19619_;
    private static final java.util.List<MobEffect> ALL = java.util.List.of(f_19596_, f_19597_, f_19598_, f_19600_, f_19603_, f_19604_,
            f_19605_, f_19606_, f_19607_, f_19609_, f_19610_, f_19611_, f_19613_, f_19614_, f_19615_, f_19617_, f_19619_, f_19591_);
    /** Host: the effect with the id (as saved), or null. */
    public static MobEffect byId(String id) { for (MobEffect e : ALL) if (e.toString().equals(id)) return e; return null; }
}
