/*
 * A closure that run passes to AsyncBackupAspect's around advice; running it calls run_aroundBody2
 * with the captured chain.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$38$AjcClosure3 extends AroundClosure {
   public V2VManagerImpl$38$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$38.run_aroundBody2((V2VManagerImpl$38)os[0], (SyncTaskChain)state[1]);
      return null;
   }
}
