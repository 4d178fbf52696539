// Stand-in for Minecraft's ParticleTypes: only the members this mod calls (particles are accepted and not drawn).
package net.minecraft.core.particles;

public class ParticleTypes {
    /**
     * Each of these is a bare object with no registry name, unlike the game's registered particle
     * types.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(), f_123745_ = new SimpleParticleType(), f_123746_ = new SimpleParticleType(), f_123747_ = new SimpleParticleType(),
        f_123748_ = new SimpleParticleType(), f_123755_ = new SimpleParticleType(), f_123760_ = new SimpleParticleType(), f_123762_ = new SimpleParticleType(),
        f_123766_ = new SimpleParticleType(), f_123783_ = new SimpleParticleType(), f_123796_ = new SimpleParticleType(), f_123797_ = new SimpleParticleType(),
        f_123809_ = new SimpleParticleType(), f_123810_ = new SimpleParticleType(), f_123813_ = new SimpleParticleType(), f_175821_ = new SimpleParticleType(),
        f_175830_ = new SimpleParticleType(), f_276452_ = new SimpleParticleType();
}
