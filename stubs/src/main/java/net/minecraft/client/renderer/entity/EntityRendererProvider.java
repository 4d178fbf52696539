// Stand-in for Minecraft's EntityRendererProvider: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context ctx);

    class Context {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers;

        public Context(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) { this.layers = layers; }

        /** Bakes the layer registered under this location into a fresh part tree. */
        public ModelPart m_174023_(ModelLayerLocation loc) {
            Supplier<LayerDefinition> def = layers.get(loc);
            if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
            return def.get().bakeRoot();
        }

        public ModelPart bakeLayer(ModelLayerLocation loc) { return m_174023_(loc); }
    }
}
