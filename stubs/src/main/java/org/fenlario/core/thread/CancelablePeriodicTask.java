// Stand-in for the absent cloud management server: a task run every interval until run() returns true.
package org.fenlario.core.thread;

import java.util.concurrent.TimeUnit;

public abstract class CancelablePeriodicTask {
    /** @return true to stop */
    public abstract boolean run();

    public abstract TimeUnit getTimeUnit();

    public abstract long getInterval();

    public abstract String getName();
}
