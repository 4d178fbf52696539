// Stand-in for Minecraft's AttributeMap: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

/** The attributes one living entity has, built from its type's AttributeSupplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> map = new LinkedHashMap<>();
    public AttributeMap(AttributeSupplier s) { if (s != null) s.values().forEach((a, v) -> map.put(a, new AttributeInstance(a, v))); }
    public AttributeInstance getInstance(Attribute a) { return map.get(a); }
}
