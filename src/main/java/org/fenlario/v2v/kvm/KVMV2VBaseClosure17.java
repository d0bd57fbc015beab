/*
 * Keeps the target and its ConvertBitsFromForeignHypervisorMsg in the inherited state array and,
 * when advice proceeds, passes them to the static handler body.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

// around-advice closure running the woven ConvertBitsFromForeignHypervisorMsg handler body
public class KVMV2VBaseClosure17 extends AroundClosure {
   public KVMV2VBaseClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 0 must be the KVMV2VBase target, slot 1 the message and slot 2 the join point;
      // nothing is returned.
      KVMV2VBase.handle_aroundBody16((KVMV2VBase)state[0], (ConvertBitsFromForeignHypervisorMsg)state[1], (JoinPoint)state[2]);
      return null;
   }
}
