// Stand-in for Forge's IForgeRegistry (a plain class here): one registry's entries by id, in registration order.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final ResourceKey<? extends Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();
    IForgeRegistry(ResourceKey<? extends Registry<V>> key) { this.key = key; }
    public ResourceKey<? extends Registry<V>> getRegistryKey() { return key; }
    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value); ids.put(value, id);
    }
    /** The id the value was registered under, or null. */
    public ResourceLocation getKey(V value) { return ids.get(value); }
    /**
     * An unknown id gives null here, even for registries where Forge's defaulted registry would
     * give its default value.
     */
    public V getValue(ResourceLocation id) { return byId.get(id); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }
    public Collection<V> getValues() { return Collections.unmodifiableCollection(byId.values()); }
}
