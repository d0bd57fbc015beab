// Stand-in for the absent cloud management server: a task queued by sync signature.
package org.fenlario.core.thread;

import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;

public abstract class ChainTask extends AbstractCompletion {
    public ChainTask() {
    }

    public ChainTask(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract String getSyncSignature();

    public abstract void run(SyncTaskChain chain);

    public abstract String getName();

    /** how many tasks of the same signature may run at once */
    protected int getSyncLevel() {
        return 1;
    }

    int syncLevel() {
        return getSyncLevel();
    }
}
