// Stand-in for Forge's RegisterKeyMappingsEvent: key mappings go into the client options.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) {
        List<KeyMapping> all = Minecraft.m_91087_().f_91066_.keyMappings;
        if (!all.contains(key)) all.add(key);
    }
}
