// Stand-in for the absent cloud management server: a collector run after a delay, again after each failed run.
package org.fenlario.core.gc;

import org.fenlario.core.Platform;
import org.fenlario.core.thread.ThreadFacade;

import java.util.concurrent.TimeUnit;

public abstract class TimeBasedGarbageCollector extends GarbageCollector {
    public void submit(long time, TimeUnit unit) {
        register();
        schedule(time, unit);
    }

    private void schedule(long time, TimeUnit unit) {
        Platform.getComponent(ThreadFacade.class).schedule(() -> {
            if (existedAndNotCompleted()) {
                runOnce(() -> schedule(time, unit));
            }
        }, time, unit);
    }
}
