// Stand-in for Forge's RegisterEvent: mod-bus event fired once per registry so DeferredRegisters add their entries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<?> key;
    public RegisterEvent(ResourceKey<?> key) { this.key = key; }
    public ResourceKey<?> getRegistryKey() { return key; }
}
