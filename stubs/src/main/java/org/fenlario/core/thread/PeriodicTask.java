// Stand-in for the absent cloud management server: a task run every interval until its Future is cancelled.
package org.fenlario.core.thread;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicTask implements Runnable {
    public abstract TimeUnit getTimeUnit();

    public abstract long getInterval();

    public abstract String getName();
}
