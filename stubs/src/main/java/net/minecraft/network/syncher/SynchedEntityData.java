// Stand-in for Minecraft's SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

/** Values of one entity that the game keeps in sync with clients; one JVM here, so a plain map. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    public SynchedEntityData(Entity e) { entity = e; }

    /** A new accessor for the class: ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> cls, EntityDataSerializer<T> s) {
        int id = COUNTS.getOrDefault(cls, -1);
        if (id < 0) { id = 0; for (Class<?> c = cls.getSuperclass(); c != null; c = c.getSuperclass()) if (COUNTS.containsKey(c)) { id = COUNTS.get(c); break; } }
        // There is no upper limit here, while the game rejects ids above 254.
        COUNTS.put(cls, id + 1);
        return new EntityDataAccessor<>(id, s);
    }
    public <T> void m_135372_(EntityDataAccessor<T> a, T v) {
        if (values.containsKey(a.id())) throw new IllegalArgumentException("Duplicate id value for " + a.id() + " in " + entity.getClass().getSimpleName());
        values.put(a.id(), v);
    }
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> a) {
        if (!values.containsKey(a.id())) throw new IllegalArgumentException("Unknown synced data id " + a.id() + " in " + entity.getClass().getSimpleName());
        return (T) values.get(a.id());
    }
    public <T> void m_135381_(EntityDataAccessor<T> a, T v) { m_135370_(a); values.put(a.id(), v); }
}
