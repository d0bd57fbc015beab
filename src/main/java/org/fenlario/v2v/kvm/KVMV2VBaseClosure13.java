/*
 * Keeps the target and its InitV2VConversionHostMsg in the inherited state array and, when advice
 * proceeds, passes them to the static handler body.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.InitV2VConversionHostMsg;

// around-advice closure running the woven InitV2VConversionHostMsg handler body
public class KVMV2VBaseClosure13 extends AroundClosure {
   public KVMV2VBaseClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 0 must be the KVMV2VBase target, slot 1 the message and slot 2 the join point; the
      // result is always null.
      KVMV2VBase.handle_aroundBody12((KVMV2VBase)state[0], (InitV2VConversionHostMsg)state[1], (JoinPoint)state[2]);
      return null;
   }
}
