// Stand-in for Minecraft's Registries: only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class Registries {
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.registryKey("item");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.registryKey("entity_type");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.registryKey("creative_mode_tab");
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.registryKey("dimension");
}
