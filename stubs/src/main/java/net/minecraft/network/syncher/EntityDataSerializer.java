// Stand-in for Minecraft's EntityDataSerializer: only the members this mod calls.
package net.minecraft.network.syncher;

/** The value type of a synced entry. */
public record EntityDataSerializer<T>(Class<T> type) { }
