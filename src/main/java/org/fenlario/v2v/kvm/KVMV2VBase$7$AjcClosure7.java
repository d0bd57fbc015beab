/*
 * Closure handed to the async backup around advice; running it enters fail_aroundBody6, which adds
 * the single-call advice layer before the real fail body.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$7$AjcClosure7 extends AroundClosure {
    public KVMV2VBase$7$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$7.fail_aroundBody6((KVMV2VBase$7) args[0], (ErrorCode) state[1]);
        return null;
    }
}
