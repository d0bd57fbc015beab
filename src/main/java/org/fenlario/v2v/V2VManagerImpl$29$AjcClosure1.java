/*
 * Around closure for the change-state task: when LogSafeAspect's advice proceeds, it runs
 * run_aroundBody0 with the task from the run arguments and the chain from captured state.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$29$AjcClosure1 extends AroundClosure{

    public V2VManagerImpl$29$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        V2VManagerImpl$29.run_aroundBody0(
                (V2VManagerImpl$29)args[0],
                (SyncTaskChain)state[1]
        );
        return null;
    }
}
