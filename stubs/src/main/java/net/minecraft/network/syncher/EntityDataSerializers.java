// Stand-in for Minecraft's EntityDataSerializers: only the members this mod calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>(Integer.class);
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>(Float.class);
}
