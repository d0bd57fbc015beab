// Stand-in for the absent cloud management server: around advice of @AsyncSafe methods; a throwable fails the completion argument.
package org.fenlario.core.aspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.Message;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncSafeAspect {
    private static final CLogger logger = Utils.getLogger(AsyncSafeAspect.class);
    private static final AsyncSafeAspect INSTANCE = new AsyncSafeAspect();

    public static AsyncSafeAspect aspectOf() {
        return INSTANCE;
    }

    /** On a throwable the last non-message AsyncBackup argument of the method is failed. */
    public void ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(AroundClosure closure, JoinPoint point) {
        try {
            closure.run(closure.getState());
        } catch (Throwable t) {
            AsyncBackup completion = null;
            for (Object arg : point.getArgs()) {
                if (arg instanceof AsyncBackup && !(arg instanceof Message)) {
                    completion = (AsyncBackup) arg;
                }
            }
            logger.warn(String.format("@AsyncSafe method threw %s", t), t);
            if (completion == null) {
                AsyncBackups.sneakyThrow(t);
            }
            AsyncBackups.fail(completion, AsyncBackups.toError(t));
        }
    }
}
