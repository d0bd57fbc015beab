// Stand-in for the absent cloud management server: handed to a ChainTask; next() lets the queue go on.
package org.fenlario.core.thread;

import org.fenlario.header.core.AsyncBackup;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyncTaskChain implements AsyncBackup {
    private final Runnable onNext;
    private final AtomicBoolean called = new AtomicBoolean();

    public SyncTaskChain(Runnable onNext) {
        this.onNext = onNext;
    }

    public void next() {
        if (called.compareAndSet(false, true)) {
            onNext.run();
        }
    }
}
