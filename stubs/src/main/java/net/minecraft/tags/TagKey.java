// Stand-in for Minecraft's TagKey: only the members this mod calls.
package net.minecraft.tags;

import java.util.Set;

/** A named tag; here it lists its members directly. */
public record TagKey<T>(String name, Set<T> members) {
    public boolean contains(T t) { return members.contains(t); }
}
