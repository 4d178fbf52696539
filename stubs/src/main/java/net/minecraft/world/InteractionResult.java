// Stand-in for Minecraft's InteractionResult: only the members this mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;
    /** Success on the client, consume on the server. */
    public static InteractionResult sidedSuccess(boolean client) { return client ? SUCCESS : CONSUME; }
}
