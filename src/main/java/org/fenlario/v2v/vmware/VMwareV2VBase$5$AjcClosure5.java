/*
 * Lets the enclosing around advice proceed into VMwareV2VBase$5.fail_aroundBody4, with the
 * instance from args[0] and the ErrorCode from state[1] of the captured array.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$5$AjcClosure5 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$5$AjcClosure5(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$5.fail_aroundBody4((VMwareV2VBase$5) args[0], (org.fenlario.header.errorcode.ErrorCode) state[1]);
        return null;
    }
}
