// Stand-in for Minecraft's Registry: only the members this mod calls (used as a type only).
package net.minecraft.core;

public interface Registry<T> {
}
