// Stand-in for Minecraft's DamageTypeTags: only the members this mod calls.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageSources;

/**
 * Minecraft's tags hold more damage types.
 */
public class DamageTypeTags {
    /** Damage that bypasses invulnerability: falling out of the world. */
    public static final TagKey<DamageType> f_268738_ = new TagKey<>("bypasses_invulnerability", Set.of(DamageSources.OUT_OF_WORLD));
    /** Damage that armour does not lower: magic and falling out of the world. */
    public static final TagKey<DamageType> BYPASSES_ARMOR = new TagKey<>("bypasses_armor", Set.of(DamageSources.MAGIC, DamageSources.OUT_OF_WORLD));
}
