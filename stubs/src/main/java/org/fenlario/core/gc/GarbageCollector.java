// Stand-in for the absent cloud management server: base of the garbage collectors, registered by NAME while pending.
package org.fenlario.core.gc;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A submitted collector stays registered under its NAME (with its @GC fields held in the object)
 * until a run succeeds or is cancelled; a failed run leaves it pending.
 */
public abstract class GarbageCollector {
    private static final CLogger logger = Utils.getLogger(GarbageCollector.class);
    private static final Map<String, GarbageCollector> pending = new ConcurrentHashMap<>();

    public String NAME = getClass().getSimpleName() + "-" + Platform.getUuid();
    public CloudBus bus = Platform.getComponent(CloudBus.class);
    public DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    protected abstract void triggerNow(GCCompletion completion);

    public boolean existedAndNotCompleted() {
        return pending.containsKey(NAME);
    }

    public static Map<String, GarbageCollector> getPending() {
        return pending;
    }

    protected void register() {
        pending.put(NAME, this);
    }

    protected void finish(String how) {
        pending.remove(NAME, this);
        logger.debug(String.format("garbage collector[%s] %s", NAME, how));
    }

    /** runs triggerNow once; a throwable counts as a failed run */
    protected void runOnce(Runnable onFailure) {
        GCCompletion completion = new GCCompletion(() -> finish("succeeded"), (ErrorCode err) -> {
            logger.debug(String.format("garbage collector[%s] failed this time: %s", NAME, err));
            onFailure.run();
        }, () -> finish("cancelled"));
        try {
            triggerNow(completion);
        } catch (Throwable t) {
            logger.warn(String.format("garbage collector[%s] threw %s", NAME, t), t);
            completion.fail(Platform.operr("%s", t));
        }
    }
}
