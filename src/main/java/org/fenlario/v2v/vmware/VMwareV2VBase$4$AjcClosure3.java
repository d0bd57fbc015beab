/*
 * Lets the AsyncBackupAspect advice proceed into success_aroundBody2 for the callback in args[0];
 * that method adds the next advice layer.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$4$AjcClosure3 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$4$AjcClosure3(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$4.success_aroundBody2((VMwareV2VBase$4) args[0]);
        return null;
    }
}
