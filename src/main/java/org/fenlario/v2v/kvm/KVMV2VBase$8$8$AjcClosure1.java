/*
 * Around-closure that calls KVMV2VBase$8$8.handle_aroundBody0 with the first run argument as the
 * target and the map stored at state index 1.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$8$AjcClosure1 extends AroundClosure {
   public KVMV2VBase$8$8$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      KVMV2VBase$8$8.handle_aroundBody0((KVMV2VBase$8$8)os[0], (Map)state[1]);
      return null;
   }
}
