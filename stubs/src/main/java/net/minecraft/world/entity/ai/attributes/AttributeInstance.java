// Stand-in for Minecraft's AttributeInstance: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    public AttributeInstance(Attribute a, double base) { attribute = a; this.base = base; }
    public double m_22115_() { return base; }
    public void m_22100_(double v) { base = v; }
    /** Base plus the modifiers (own and the extra ones given, e.g. from equipment): additions, then base and total multipliers. */
    public double value(Collection<AttributeModifier> extra) {
        List<AttributeModifier> all = new ArrayList<>(modifiers.values()); all.addAll(extra);
        double v = base;
        for (AttributeModifier m : all) if (m.getOperation() == AttributeModifier.Operation.ADDITION) v += m.getAmount();
        double r = v;
        for (AttributeModifier m : all) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.getAmount();
        for (AttributeModifier m : all) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1 + m.getAmount();
        // Returned unclamped; Minecraft clamps the total to the attribute's range.
        return r;
    }
}
