// Stand-in for Minecraft's MutableComponent: only the members this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;

/** Literal text or a translation key, followed by appended siblings. */
public class MutableComponent implements Component {
    private final String text, key;
    private final List<Component> siblings = new ArrayList<>();
    MutableComponent(String text, String key) { this.text = text; this.key = key; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent append(Component c) { return m_7220_(c); }
    @Override public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : Language.get(key));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    @Override public String toString() { return getString(); }
}
