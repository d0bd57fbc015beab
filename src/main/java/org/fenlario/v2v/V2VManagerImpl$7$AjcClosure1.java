/*
 * Innermost closure of the conversion task, given to the log-safe around advice; run takes the
 * task from its argument array and the chain from saved state slot 1 and calls run_aroundBody0.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$7$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$7$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$7.run_aroundBody0((V2VManagerImpl$7)args[0], (SyncTaskChain)closureState[1]);
      return null;
   }
}
