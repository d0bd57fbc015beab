// Stand-in for the absent cloud management server: around advice letting a completion be called only once.
package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CompletionSingleCallAspect {
    private static final CLogger logger = Utils.getLogger(CompletionSingleCallAspect.class);
    private static final CompletionSingleCallAspect INSTANCE = new CompletionSingleCallAspect();

    public static CompletionSingleCallAspect aspectOf() {
        return INSTANCE;
    }

    private void once(AbstractCompletion target, AroundClosure closure) {
        if (!target.markCalled()) {
            logger.warn(String.format("completion %s called more than once; ignored", target.getClass().getName()));
            return;
        }
        try {
            closure.run(closure.getState());
        } catch (Throwable t) {
            AsyncBackups.sneakyThrow(t);
        }
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(Completion target, AroundClosure closure) {
        once(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(Completion target, AroundClosure closure) {
        once(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ReturnValueCompletion target, AroundClosure closure) {
        once(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ReturnValueCompletion target, AroundClosure closure) {
        once(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(NoErrorCompletion target, AroundClosure closure) {
        once(target, closure);
    }
}
