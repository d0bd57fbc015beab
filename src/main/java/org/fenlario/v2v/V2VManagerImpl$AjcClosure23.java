/*
 * Closure for the manager's handler of APIConvertVmFromForeignHypervisorMsg; run ignores its
 * arguments and takes the manager, the message and the join point from saved state slots 0, 1 and
 * 2, returning null.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$AjcClosure23 extends AroundClosure {
   public V2VManagerImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl.handle_aroundBody22((V2VManagerImpl)closureState[0], (APIConvertVmFromForeignHypervisorMsg)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
