// Stand-in for Minecraft's Options: only the members this mod calls, plus the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** GUI hidden (F1). */
    public boolean f_92062_;
    /**
     * A plain field here; Minecraft holds the field of view in an OptionInstance.
     */
    public double fov = 70;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    /** Host: a mapping by full name, last name segment, or its key's letter. */
    public KeyMapping find(String n) {
        for (KeyMapping k : keyMappings)
            if (k.getName().equalsIgnoreCase(n) || k.getName().endsWith("." + n)
                    || n.length() == 1 && Character.toUpperCase(n.charAt(0)) == k.getDefaultKey()) return k;
        return null;
    }
}
