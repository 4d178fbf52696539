// Stand-in for Minecraft's EntityDataAccessor: only the members this mod calls.
package net.minecraft.network.syncher;

/** Names one synced value of an entity class (id unique within the class hierarchy). */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) { }
