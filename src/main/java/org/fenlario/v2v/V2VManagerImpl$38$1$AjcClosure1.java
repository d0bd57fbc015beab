/*
 * A closure that calls success_aroundBody0 when CompletionSingleCallAspect's around advice lets
 * the success call go through.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$38$1$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$38$1$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$38$1.success_aroundBody0((V2VManagerImpl$38$1)os[0]);
      return null;
   }
}
