// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, translatable keys resolved through the language files. */
    String getString();
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }
}
