// Stand-in for the absent cloud management server: runs an async body over items, one by one or in parallel.
package org.fenlario.core.asyncbatch;

import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * each: one item at a time; all: every item at once; step(n): at most n at once. A step ends with
 * WhileCompletion.done(); allDone() ends the whole While. run's completion is called once, when every
 * started item is done or allDone() was called.
 */
public class While<T> {
    private static final CLogger logger = Utils.getLogger(While.class);

    public interface Do<T> {
        void accept(T item, WhileCompletion completion);
    }

    private final List<T> items;
    private Do<T> body;
    private int parallel = 1;
    private final AtomicInteger nextIndex = new AtomicInteger();
    private final AtomicInteger finished = new AtomicInteger();
    private final AtomicBoolean ended = new AtomicBoolean();
    private WhileDoneCompletion completion;

    public While(Collection<T> items) {
        this.items = new ArrayList<>(items);
    }

    public While<T> each(Do<T> body) {
        this.body = body;
        this.parallel = 1;
        return this;
    }

    public While<T> all(Do<T> body) {
        this.body = body;
        this.parallel = Integer.MAX_VALUE;
        return this;
    }

    public While<T> step(Do<T> body, int parallel) {
        this.body = body;
        this.parallel = Math.max(1, parallel);
        return this;
    }

    public void run(WhileDoneCompletion completion) {
        this.completion = completion;
        if (items.isEmpty()) {
            end();
            return;
        }
        int workers = Math.min(parallel, items.size());
        for (int i = 0; i < workers; i++) {
            runOne();
        }
    }

    private void runOne() {
        int index = nextIndex.getAndIncrement();
        if (index >= items.size() || ended.get()) {
            return;
        }
        AtomicBoolean stepDone = new AtomicBoolean();
        WhileCompletion step = new WhileCompletion(() -> {
            if (!stepDone.compareAndSet(false, true)) {
                return;
            }
            if (finished.incrementAndGet() == items.size()) {
                end();
            } else {
                runOne();
            }
        }, this::end);
        try {
            body.accept(items.get(index), step);
        } catch (Throwable t) {
            logger.warn(String.format("While step threw %s", t), t);
            step.done();
        }
    }

    private void end() {
        if (ended.compareAndSet(false, true)) {
            completion.done(new ErrorCodeList());
        }
    }
}
