// Stand-in for Forge's ForgeRegistries: the registries the mod's DeferredRegisters fill, by registry key.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> ALL = new LinkedHashMap<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = get(Registries.f_256939_);
    public static final IForgeRegistry<Item> ITEMS = get(Registries.f_256913_);
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = get(Registries.f_279569_);

    /** Host-internal: the registry for a key, created on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> IForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        return (IForgeRegistry<V>) ALL.computeIfAbsent(key, k -> new IForgeRegistry<>(key));
    }
    /** Host-internal: all registries in creation order (the order their registration events fire). */
    public static synchronized List<IForgeRegistry<?>> all() { return new ArrayList<>(ALL.values()); }
}
