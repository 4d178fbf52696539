// Stand-in for Forge's DeferredRegister: entries whose suppliers run once, when the registry's RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry; private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenEvent;
    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.get(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        if (entries.putIfAbsent((RegistryObject<T>) ro, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return ro;
    }

    /** Attaches this register to the mod bus; its entries are added when that bus fires this registry's RegisterEvent. */
    public void register(IEventBus bus) {
        // Unlike Forge, which throws on a second call, this adds another listener each time, so
        // entries would be registered twice.
        bus.addListener(EventPriority.NORMAL, RegisterEvent.class, e -> {
            if (!e.getRegistryKey().equals(registry.getRegistryKey())) return;
            seenEvent = true;
            entries.forEach((ro, sup) -> { T v = sup.get(); registry.register(ro.getId(), v); ro.bind(v);
                if (v instanceof EntityType<?> t) t.setRegistryName(ro.getId()); // the type keeps its id (items look theirs up in ForgeRegistries.ITEMS)
            });
        });
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
}
