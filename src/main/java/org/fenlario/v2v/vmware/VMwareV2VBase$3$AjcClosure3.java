/*
 * Lets the AsyncBackupAspect advice proceed into success_aroundBody2, which adds the next advice
 * layer; the response comes from state[1] of the captured array.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$3$AjcClosure3 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$3$AjcClosure3(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$3.success_aroundBody2((VMwareV2VBase$3) args[0], (org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp) state[1]);
        return null;
    }
}
