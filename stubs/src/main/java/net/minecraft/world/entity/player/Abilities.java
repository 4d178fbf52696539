// Stand-in for Minecraft's Abilities: only the members this mod calls.
package net.minecraft.world.entity.player;

/** What the player's game mode allows: creative players are invulnerable and build without using items up. */
public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
}
