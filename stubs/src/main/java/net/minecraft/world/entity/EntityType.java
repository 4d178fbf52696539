// Stand-in for Minecraft's EntityType: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    private final String id;
    private ResourceLocation key;

    EntityType(EntityFactory<T> factory, MobCategory category, float w, float h, boolean fireImmune, String id) {
        this.factory = factory; this.width = w; this.height = h; this.fireImmune = fireImmune; this.id = id;
    }

    /** Host: the registry name (set by the DeferredRegister that registers this type). */
    public void setRegistryName(ResourceLocation rl) { key = rl; }
    public String id() { return key != null ? key.toString() : "minecraft:" + id; }
    public String getDescriptionId() { return "entity." + id().replace(':', '.'); }
    public float width() { return width; }
    public float height() { return height; }

    /** A new entity of this type in the level (not yet added to it); null when the type has no factory. */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public T create(Level level) { return m_20615_(level); }

    @Override public String toString() { return id(); }

    /** Makes an entity of a type. The type parameter is raw so that a class with several constructors
     *  (whose constructor reference javac cannot infer T from) still fits; build() then takes T from its target. */
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> { T create(EntityType type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float w = 0.6f, h = 1.8f;
        private boolean fireImmune;
        private Builder(EntityFactory<T> f, MobCategory c) { factory = f; category = c; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> f, MobCategory c) { return new Builder<>(f, c); }
        public Builder<T> m_20699_(float w, float h) { this.w = w; this.h = h; return this; }
        /** Client tracking range and update interval: nothing to track in one JVM. */
        public Builder<T> m_20702_(int range) { return this; }
        /**
         * Both values are ignored here; Minecraft's builder keeps the range and interval for
         * client updates.
         */
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        /** Not summonable by command: no summon command here. */
        public Builder<T> m_20716_() { return this; }
        @SuppressWarnings("unchecked")
        public <U extends T> EntityType<U> m_20712_(String id) { return new EntityType<>((EntityFactory<U>) factory, category, w, h, fireImmune, id); }
    }
}
