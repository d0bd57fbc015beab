/*
 * Around closure for cancelLongJob: it unpacks all four captured values (the flow, the long job,
 * the item completion and the join point) from its state. It then runs cancelLongJob_aroundBody0
 * with them.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.longjob.LongJobVO;

public class V2VManagerImpl$3$AjcClosure1 extends AroundClosure{

    public V2VManagerImpl$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        V2VManagerImpl$3.cancelLongJob_aroundBody0(
                (V2VManagerImpl$3) state[0] ,
                (LongJobVO) state[1] ,
                (WhileCompletion) state[2],
                (JoinPoint) state[3]
        );
        return null;
    }
}
