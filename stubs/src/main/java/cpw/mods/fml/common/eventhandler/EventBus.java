// Stand-in for the host: FML's EventBus. Handlers are the @SubscribeEvent methods of registered objects, called
// HIGHEST to LOWEST, a cancelled event skipping those that do not receiveCanceled.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {

    private static final class Listener {
        final Object target;
        final Method method;
        final SubscribeEvent info;

        Listener(Object target, Method method) {
            this.target = target;
            this.method = method;
            this.info = method.getAnnotation(SubscribeEvent.class);
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * A second registration adds its handlers again here, so each runs twice; FML ignores the
     * repeat.
     */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            // Methods with other signatures are skipped here; FML throws IllegalArgumentException
            // for them.
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(new Listener(target, method));
            }
        }
        // Stable, so handlers of one priority keep their registration order.
        listeners.sort(Comparator.comparing(listener -> listener.info.priority()));
    }

    /** Posts the event and returns whether it ended cancelled. */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)
                || event.isCanceled() && !listener.info.receiveCanceled()) {
                continue;
            }
            try {
                listener.method.invoke(listener.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
            }
        }
        return event.isCanceled();
    }
}
