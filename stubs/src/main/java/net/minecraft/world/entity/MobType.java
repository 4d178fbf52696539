// Stand-in for Minecraft's MobType: only the members this mod calls.
package net.minecraft.world.entity;

/** Creature kinds; f_21641_ is the undead kind (zombies). */
public final class MobType {
    /**
     * Minecraft also has arthropod, illager and water kinds.
     */
    public static final MobType UNDEFINED = new MobType(), f_21641_ = new MobType();
}
