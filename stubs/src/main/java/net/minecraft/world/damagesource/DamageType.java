// Stand-in for Minecraft's DamageType: only the members this mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage, named by its message id (e.g. "player", "magic", "outOfWorld"). */
public record DamageType(String msgId) { }
