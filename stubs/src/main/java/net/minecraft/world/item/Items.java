// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = item("air", new Item.Properties());
    public static final Item f_42612_ = item("experience_bottle", new Item.Properties());
    public static final Item f_42740_ = item("shield", new Item.Properties().m_41503_(336));
    public static final Item f_42452_ = item("thrown_item", new Item.Properties().m_41487_(16)); // shown by thrown projectiles
    /** Vanilla items are registered under the minecraft namespace, so they can be found by name. */
    private static Item item(String id, Item.Properties p) { Item i = new Item(p); ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), i); return i; }
}
