// Stand-in for Forge's FMLEnvironment: the host runs client and server in one JVM, so the dist is CLIENT.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
