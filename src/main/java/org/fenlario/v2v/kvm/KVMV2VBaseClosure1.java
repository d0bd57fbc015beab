/*
 * Keeps the arguments of an intercepted httpCall in the inherited state array. When advice
 * proceeds, it hands them to the static body method and returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

// around-advice closure running the woven httpCall body
public class KVMV2VBaseClosure1 extends AroundClosure {
   public KVMV2VBaseClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Each slot is cast to the type the body expects, so the state array must hold target, two
      // strings, command, response class, completion and join point in that order.
      KVMV2VBase.httpCall_aroundBody0((KVMV2VBase)state[0], (String)state[1], (String)state[2], (KVMV2VBase.AgentCmd)state[3], (Class)state[4], (ReturnValueCompletion)state[5], (JoinPoint)state[6]);
      return null;
   }
}
