/*
 * Lets the AsyncBackupAspect advice on run proceed into run_aroundBody0, taking the callback from
 * run's args[0] and the reply from state[1] of the array captured at construction.
 */
package org.fenlario.v2v.vmware;

public class VMwareV2VBase$2$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
    public VMwareV2VBase$2$AjcClosure1(java.lang.Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = getState();
        VMwareV2VBase$2.run_aroundBody0((VMwareV2VBase$2) args[0], (org.fenlario.header.message.MessageReply) state[1]);
        return null;
    }
}
