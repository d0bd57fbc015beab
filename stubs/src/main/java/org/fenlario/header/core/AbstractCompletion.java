// Stand-in for the absent cloud management server: common base of the completions, holding their backups.
package org.fenlario.header.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractCompletion implements AsyncBackup {
    protected final List<AsyncBackup> backups = new ArrayList<>();
    private final AtomicBoolean called = new AtomicBoolean();

    protected AbstractCompletion() {
    }

    protected AbstractCompletion(AsyncBackup one, AsyncBackup... others) {
        if (one != null) {
            backups.add(one);
        }
        if (others != null) {
            Collections.addAll(backups, others);
        }
    }

    public List<AsyncBackup> getBackups() {
        return backups;
    }

    /** @return false if it was already called */
    public boolean markCalled() {
        return called.compareAndSet(false, true);
    }
}
