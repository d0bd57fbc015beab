// Stand-in for the absent cloud management server: around advice logging what a chain task throws.
package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class LogSafeAspect {
    private static final CLogger logger = Utils.getLogger(LogSafeAspect.class);
    private static final LogSafeAspect INSTANCE = new LogSafeAspect();

    public static LogSafeAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(ChainTask task, AroundClosure closure) {
        try {
            closure.run(closure.getState());
        } catch (Throwable t) {
            logger.warn(String.format("chain task[%s] threw %s", task.getName(), t), t);
            AsyncBackups.sneakyThrow(t);
        }
    }
}
