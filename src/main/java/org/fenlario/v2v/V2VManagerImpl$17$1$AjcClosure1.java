package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Innermost success step: runs the body that replies to the cancel message.
 */
public class V2VManagerImpl$17$1$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$17$1$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$17$1.success_aroundBody0((V2VManagerImpl$17$1)os[0]);
      return null;
   }
}
