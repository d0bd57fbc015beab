/*
 * Lets the enclosing around advice proceed into VMwareV2VBase$5.success_aroundBody2 for the
 * instance given as args[0], returning null.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$5$AjcClosure3 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$5$AjcClosure3(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$5.success_aroundBody2((VMwareV2VBase$5) args[0]);
        return null;
    }
}
