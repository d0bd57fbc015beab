// Stand-in for the absent cloud management server: canonical events dispatched to their listeners.
package org.fenlario.core.cloudbus;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventFacadeImpl implements EventFacade {
    private static final CLogger logger = Utils.getLogger(EventFacadeImpl.class);
    private final Map<String, List<EventCallback>> callbacks = new ConcurrentHashMap<>();

    @Override
    public void on(String path, EventCallback callback) {
        callbacks.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(callback);
    }

    @Override
    public void off(EventCallback callback) {
        callbacks.values().forEach(l -> l.remove(callback));
    }

    @Override
    public void fire(String path, Object data) {
        logger.debug(String.format("canonical event %s: %s", path, data));
        for (EventCallback callback : callbacks.getOrDefault(path, Collections.emptyList())) {
            try {
                callback.call(Collections.emptyMap(), data);
            } catch (Throwable t) {
                logger.warn(String.format("listener of %s failed: %s", path, t), t);
            }
        }
    }
}
