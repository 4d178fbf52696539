// Host event bus: dispatches by event type, ordered by priority; a cancelled event skips later listeners.
package standin;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Entry(EventPriority priority, Class<?> type, Consumer<Object> call) {}
    private final List<Entry> entries = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority p, Class<T> type, Consumer<T> l) {
        entries.add(new Entry(p, type, (Consumer<Object>) (Consumer<?>) l));
        entries.sort(Comparator.comparing(Entry::priority)); // stable: same priority keeps registration order
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Listener<T> l) {
        try { // a method reference compiled as serializable lambda names the method it points at
            Method w = l.getClass().getDeclaredMethod("writeReplace");
            w.setAccessible(true);
            SerializedLambda s = (SerializedLambda) w.invoke(l);
            String sig = s.getInstantiatedMethodType();
            String cls = sig.substring(2, sig.indexOf(';')).replace('/', '.');
            addListener(EventPriority.NORMAL, (Class<T>) Class.forName(cls, false, l.getClass().getClassLoader()), l);
        } catch (ReflectiveOperationException e) { throw new IllegalArgumentException("cannot find the event type of " + l, e); }
    }

    /** Registers every static @SubscribeEvent method of the class. */
    @SuppressWarnings("unchecked")
    public void register(Class<?> subscriber) {
        for (Method m : subscriber.getDeclaredMethods()) {
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            // A @SubscribeEvent method without exactly one parameter is skipped silently, where
            // Forge's bus throws for it.
            if (a == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            addListener(a.priority(), (Class<Event>) m.getParameterTypes()[0], e -> {
                try { m.invoke(null, e); }
                catch (InvocationTargetException x) {
                    if (x.getCause() instanceof RuntimeException r) throw r;
                    if (x.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(x.getCause());
                }
                catch (IllegalAccessException x) { throw new RuntimeException(x); }
            });
        }
    }

    public boolean post(Event e) {
        List<Entry> now;
        synchronized (this) { now = new ArrayList<>(entries); }
        for (Entry en : now) {
            // A cancelled event stops every later listener, whereas Forge still calls listeners
            // that ask to receive cancelled events.
            if (e.isCanceled()) break;
            if (en.type.isInstance(e)) en.call.accept(e);
        }
        return e.isCanceled();
    }
}
