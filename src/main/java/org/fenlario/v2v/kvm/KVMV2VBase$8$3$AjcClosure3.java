/*
 * Around-closure for checkOneCache under the AsyncSafe advice; run() reads the array given to the
 * constructor as state and passes its seven entries to checkOneCache_aroundBody2.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.v2v.V2VConversionCacheVO;

public class KVMV2VBase$8$3$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$8$3$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        // The index order must match the args array built in checkOneCache, or these casts fail.
        KVMV2VBase$8$3.checkOneCache_aroundBody2((KVMV2VBase$8$3) state[0], (String) state[1], (NoErrorCompletion) state[2], (List) state[3], (V2VConversionCacheVO) state[4], (WhileCompletion) state[5], (JoinPoint) state[6]);
        return null;
    }
}
