// Stand-in for Minecraft's AttributeModifier: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;
    public AttributeModifier(UUID id, String name, double amount, Operation op) { this.id = id; this.name = name; this.amount = amount; this.operation = op; }
    public UUID getId() { return id; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }
    @Override public String toString() { return name + " " + amount; }

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
