/*
 * Around-closure for sendCdRomMsg. It unpacks the flow, conversion message, CreateVmCdRomMsg, loop
 * completion and join point from stored state, then calls sendCdRomMsg_aroundBody4, which sends
 * the cd-rom message on the bus. It returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class KVMV2VBase$8$7$AjcClosure5 extends AroundClosure {
   public KVMV2VBase$8$7$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      KVMV2VBase$8$7.sendCdRomMsg_aroundBody4((KVMV2VBase$8$7)state[0], (ConvertBitsFromForeignHypervisorMsg)state[1], (CreateVmCdRomMsg)state[2], (WhileCompletion)state[3], (JoinPoint)state[4]);
      return null;
   }
}
