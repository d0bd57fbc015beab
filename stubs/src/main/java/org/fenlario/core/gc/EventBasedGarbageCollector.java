// Stand-in for the absent cloud management server: a collector run when one of its canonical events matches.
package org.fenlario.core.gc;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.EventCallback;
import org.fenlario.core.cloudbus.EventFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** submit() calls setup(), which subscribes with onEvent; the subscriptions end with the collector. */
public abstract class EventBasedGarbageCollector extends GarbageCollector {
    public interface EventTrigger {
        boolean trigger(Map tokens, Object data);
    }

    private final List<EventCallback> callbacks = new ArrayList<>();

    protected abstract void setup();

    protected void onEvent(String path, EventTrigger trigger) {
        EventFacade evtf = Platform.getComponent(EventFacade.class);
        EventCallback callback = new EventCallback() {
            @Override
            protected void run(Map tokens, Object data) {
                if (existedAndNotCompleted() && trigger.trigger(tokens, data)) {
                    runOnce(() -> { });
                }
            }
        };
        callbacks.add(callback);
        evtf.on(path, callback);
    }

    public void submit() {
        register();
        setup();
    }

    @Override
    protected void finish(String how) {
        super.finish(how);
        EventFacade evtf = Platform.getComponent(EventFacade.class);
        callbacks.forEach(evtf::off);
    }
}
