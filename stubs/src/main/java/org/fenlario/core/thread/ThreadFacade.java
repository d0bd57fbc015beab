// Stand-in for the absent cloud management server: queues, periodic tasks and the shared pool.
package org.fenlario.core.thread;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface ThreadFacade {
    void chainSubmit(ChainTask task);

    Future submitPeriodicTask(PeriodicTask task);

    /** first run after delay (in the task's time unit), then every interval until run() returns true */
    Future submitCancelablePeriodicTask(CancelablePeriodicTask task, long delay);

    Future submit(Runnable task);

    Future schedule(Runnable task, long delay, TimeUnit unit);
}
