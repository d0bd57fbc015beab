// Stand-in for the absent cloud management server: around advice failing the backups of a completion that throws.
package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncBackupAspect {
    private static final CLogger logger = Utils.getLogger(AsyncBackupAspect.class);
    private static final AsyncBackupAspect INSTANCE = new AsyncBackupAspect();

    public static AsyncBackupAspect aspectOf() {
        return INSTANCE;
    }

    private void proceed(AbstractCompletion target, AroundClosure closure) {
        try {
            closure.run(closure.getState());
        } catch (Throwable t) {
            logger.warn(String.format("%s threw %s; failing its backups", target.getClass().getName(), t), t);
            AsyncBackups.failBackups(target, AsyncBackups.toError(t));
            if (target instanceof ChainTask) {
                for (Object o : closure.getState()) {
                    if (o instanceof SyncTaskChain) {
                        ((SyncTaskChain) o).next();
                    }
                }
            }
        }
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(Completion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(Completion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(ReturnValueCompletion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(ReturnValueCompletion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(NoErrorCompletion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(WhileDoneCompletion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(CloudBusCallBack target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(ChainTask target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(FlowDoneHandler target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(FlowErrorHandler target, AroundClosure closure) {
        proceed(target, closure);
    }
}
