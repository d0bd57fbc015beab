/*
 * Lets the CompletionSingleCallAspect advice proceed into success_aroundBody0 for the callback
 * given as args[0]; no other value is needed.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$4$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$4$AjcClosure1(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$4.success_aroundBody0((VMwareV2VBase$4) args[0]);
        return null;
    }
}
