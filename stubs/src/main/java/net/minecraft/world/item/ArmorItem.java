// Stand-in for Minecraft's ArmorItem: only the members this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);
        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
        public EquipmentSlot getSlot() { return slot; }
    }
    protected final ArmorMaterial material;
    protected final Type type;
    /** Durability comes from the material for this piece. */
    public ArmorItem(ArmorMaterial material, Type type, Properties p) { super(p.m_41503_(material.m_266425_(type))); this.material = material; this.type = type; }
    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }
    /** Worn in its slot, the piece adds its material's defence to the wearer's armour value. */
    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != getEquipmentSlot()) return super.m_7167_(slot);
        // Only armour is added; Minecraft also adds toughness and, when above zero, knockback
        // resistance.
        return ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(UUID.nameUUIDFromBytes(type.name().getBytes()),
                "Armor modifier", material.m_7366_(type), AttributeModifier.Operation.ADDITION));
    }
    /** Right-click wears the piece: the held stack and what the slot held change places. */
    @Override public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack held = player.m_21120_(hand), worn = player.m_6844_(getEquipmentSlot());
        player.m_8061_(getEquipmentSlot(), held);
        return net.minecraft.world.InteractionResultHolder.m_19092_(worn, level.f_46443_);
    }
}
