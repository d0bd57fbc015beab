// Stand-in for the absent cloud management server: outcome of one run of a garbage collector.
package org.fenlario.core.gc;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.ErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class GCCompletion implements AsyncBackup {
    private final Runnable onSuccess;
    private final Consumer<ErrorCode> onFail;
    private final Runnable onCancel;
    private final AtomicBoolean called = new AtomicBoolean();

    GCCompletion(Runnable onSuccess, Consumer<ErrorCode> onFail, Runnable onCancel) {
        this.onSuccess = onSuccess;
        this.onFail = onFail;
        this.onCancel = onCancel;
    }

    /** the job is done */
    public void success() {
        if (called.compareAndSet(false, true)) {
            onSuccess.run();
        }
    }

    /** this run failed; the collector runs again later */
    public void fail(ErrorCode errorCode) {
        if (called.compareAndSet(false, true)) {
            onFail.accept(errorCode);
        }
    }

    /** nothing left to do */
    public void cancel() {
        if (called.compareAndSet(false, true)) {
            onCancel.run();
        }
    }
}
