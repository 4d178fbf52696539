// Stand-in for Forge's ModLoadingContext: the mod being loaded and its config registration.
package net.minecraftforge.fml;

import java.nio.file.*;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String modId = "minecraft";
    public static ModLoadingContext get() { return INSTANCE; }
    public void setActiveMod(String modId) { this.modId = modId; }

    /** As Forge does, reads config/<modid>-<type>.toml from the working directory when it exists. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path file = Paths.get("config", modId + "-" + type.extension() + ".toml");
        // A missing file stays missing; Forge writes one holding the defaults.
        if (Files.isRegularFile(file)) {
            try { spec.load(Files.readString(file)); }
            catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        }
    }
}
