// Stand-in for Minecraft's SoundEvents: only the members this mod calls (sounds are accepted and not played).
package net.minecraft.sounds;

/**
 * Each sound here is a new SoundEvent with no location, so the constants differ only by identity,
 * unlike Minecraft's, which each carry a registered resource location.
 */
public class SoundEvents {
    public static final SoundEvent WITHER_SPAWN = new SoundEvent(), f_11668_ = new SoundEvent(), f_11677_ = new SoundEvent(), f_11678_ = new SoundEvent(),
        f_11686_ = new SoundEvent(), f_11687_ = new SoundEvent(), f_11736_ = new SoundEvent(), f_11738_ = new SoundEvent(),
        f_11739_ = new SoundEvent(), f_11745_ = new SoundEvent(), f_11849_ = new SoundEvent(), f_11850_ = new SoundEvent(),
        f_11852_ = new SoundEvent(), f_11862_ = new SoundEvent(), f_11874_ = new SoundEvent(), f_11887_ = new SoundEvent(),
        f_11890_ = new SoundEvent(), f_11891_ = new SoundEvent(), f_11892_ = new SoundEvent(), f_11894_ = new SoundEvent(),
        f_11899_ = new SoundEvent(), f_11900_ = new SoundEvent(), f_11913_ = new SoundEvent(), f_11928_ = new SoundEvent(),
        f_11937_ = new SoundEvent(), f_11983_ = new SoundEvent(), f_12048_ = new SoundEvent(), f_12050_ = new SoundEvent(),
        f_12051_ = new SoundEvent(), f_12090_ = new SoundEvent(), f_12275_ = new SoundEvent(), f_12287_ = new SoundEvent(),
        f_12288_ = new SoundEvent(), f_12313_ = new SoundEvent(), f_12314_ = new SoundEvent(), f_12316_ = new SoundEvent(),
        f_12317_ = new SoundEvent(), f_12320_ = new SoundEvent(), f_12346_ = new SoundEvent(), f_12347_ = new SoundEvent(),
        f_12356_ = new SoundEvent(), f_12357_ = new SoundEvent(), f_12359_ = new SoundEvent(), f_12360_ = new SoundEvent(),
        f_12363_ = new SoundEvent(), f_12496_ = new SoundEvent(), f_12513_ = new SoundEvent(), f_12520_ = new SoundEvent(),
        f_12521_ = new SoundEvent(), f_12556_ = new SoundEvent(), f_12557_ = new SoundEvent(), f_12558_ = new SoundEvent(),
        f_12563_ = new SoundEvent(), f_12644_ = new SoundEvent(), f_144242_ = new SoundEvent(), f_144243_ = new SoundEvent(),
        f_215763_ = new SoundEvent(), f_215771_ = new SoundEvent(), f_215776_ = new SoundEvent(), f_215779_ = new SoundEvent(),
        f_276532_ = new SoundEvent();
}
