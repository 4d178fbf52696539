// Stand-in for Forge's IEventBus: only the members this mod calls, plus post.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** Serializable so the bus can read the event type a method reference takes. */
    interface Listener<T> extends Consumer<T>, Serializable {}
    <T extends Event> void addListener(Listener<T> listener);
    <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> listener);
    /** Returns true when a listener cancelled the event. */
    boolean post(Event event);
}
