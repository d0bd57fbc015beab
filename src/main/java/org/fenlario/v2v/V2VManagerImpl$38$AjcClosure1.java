/*
 * A closure that calls run_aroundBody0 with the captured chain when LogSafeAspect's around advice
 * runs it.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$38$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$38$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$38.run_aroundBody0((V2VManagerImpl$38)os[0], (SyncTaskChain)state[1]);
      return null;
   }
}
