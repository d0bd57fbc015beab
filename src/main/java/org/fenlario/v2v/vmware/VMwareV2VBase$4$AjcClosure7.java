/*
 * Lets the AsyncBackupAspect advice proceed into fail_aroundBody6, with the callback from args[0]
 * and the ErrorCode from state[1]; always returns null.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$4$AjcClosure7 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$4$AjcClosure7(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$4.fail_aroundBody6((VMwareV2VBase$4) args[0], (org.fenlario.header.errorcode.ErrorCode) state[1]);
        return null;
    }
}
