// Stand-in for the absent cloud management server: thread pool, sync-signature queues and timers.
package org.fenlario.core.thread;

import org.apache.logging.log4j.ThreadContext;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** A task runs with the log4j ThreadContext its submitter had. */
public class ThreadFacadeImpl implements ThreadFacade {
    private static final CLogger logger = Utils.getLogger(ThreadFacadeImpl.class);

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thdf");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "thdf-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, SyncQueue> queues = new HashMap<>();
    private final Map<ChainTask, Map<String, String>> contexts = new ConcurrentHashMap<>();

    private static Runnable withContext(Runnable task) {
        Map<String, String> context = ThreadContext.getImmutableContext();
        return () -> {
            ThreadContext.clearMap();
            ThreadContext.putAll(context);
            task.run();
        };
    }

    private static class SyncQueue {
        final Queue<ChainTask> waiting = new ArrayDeque<>();
        int running;
    }

    @Override
    public void chainSubmit(ChainTask task) {
        synchronized (queues) {
            queues.computeIfAbsent(task.getSyncSignature(), k -> new SyncQueue()).waiting.add(task);
            contexts.put(task, ThreadContext.getImmutableContext());
        }
        dispatch(task.getSyncSignature());
    }

    private void dispatch(String signature) {
        synchronized (queues) {
            SyncQueue queue = queues.get(signature);
            while (queue != null && !queue.waiting.isEmpty() && queue.running < Math.max(1, queue.waiting.peek().syncLevel())) {
                ChainTask task = queue.waiting.poll();
                queue.running++;
                Map<String, String> context = contexts.remove(task);
                pool.submit(() -> {
                    ThreadContext.clearMap();
                    ThreadContext.putAll(context);
                    runTask(signature, task);
                });
            }
            if (queue != null && queue.running == 0 && queue.waiting.isEmpty()) {
                queues.remove(signature);
            }
        }
    }

    private void runTask(String signature, ChainTask task) {
        SyncTaskChain chain = new SyncTaskChain(() -> {
            synchronized (queues) {
                queues.get(signature).running--;
            }
            dispatch(signature);
        });
        try {
            task.run(chain);
        } catch (Throwable t) {
            logger.warn(String.format("chain task[%s] threw %s", task.getName(), t), t);
            chain.next();
        }
    }

    /** the interval is read again before each run, so a changed interval applies from the next run */
    @Override
    public Future submitPeriodicTask(PeriodicTask task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        Runnable run = withContext(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.warn(String.format("periodic task[%s] threw %s", task.getName(), t), t);
            }
        });
        schedulePeriodic(task, run, future);
        return future;
    }

    private void schedulePeriodic(PeriodicTask task, Runnable run, CompletableFuture<Void> future) {
        timer.schedule(() -> pool.submit(() -> {
            if (!future.isDone()) {
                run.run();
                schedulePeriodic(task, run, future);
            }
        }), task.getInterval(), task.getTimeUnit());
    }

    @Override
    public Future submitCancelablePeriodicTask(CancelablePeriodicTask task, long delay) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        scheduleCancelable(task, delay, future, ThreadContext.getImmutableContext());
        return future;
    }

    private void scheduleCancelable(CancelablePeriodicTask task, long delay, CompletableFuture<Void> future, Map<String, String> context) {
        timer.schedule(() -> pool.submit(() -> {
            if (future.isDone()) {
                return;
            }
            ThreadContext.clearMap();
            ThreadContext.putAll(context);
            boolean stop;
            try {
                stop = task.run();
            } catch (Throwable t) {
                logger.warn(String.format("periodic task[%s] threw %s", task.getName(), t), t);
                stop = false;
            }
            if (stop) {
                future.complete(null);
            } else {
                scheduleCancelable(task, task.getInterval(), future, context);
            }
        }), delay, task.getTimeUnit());
    }

    /** ends the pools and waits for their threads: no task of a closed context goes on into the next one */
    public void stop() {
        stop(pool, timer);
    }

    /** interrupts what the executors run and waits (standin.stopWaitSeconds, 30) for their threads to end */
    public static void stop(ExecutorService... executors) {
        for (ExecutorService executor : executors) {
            executor.shutdownNow();
        }
        for (ExecutorService executor : executors) {
            try {
                if (!executor.awaitTermination(Long.getLong("standin.stopWaitSeconds", 30), TimeUnit.SECONDS)) {
                    logger.warn("threads of a stopped pool are still running");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public Future submit(Runnable task) {
        return pool.submit(withContext(task));
    }

    @Override
    public Future schedule(Runnable task, long delay, TimeUnit unit) {
        Runnable run = withContext(task);
        return timer.schedule(() -> pool.submit(run), delay, unit);
    }
}
