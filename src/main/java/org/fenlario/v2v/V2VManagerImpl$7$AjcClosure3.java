/*
 * Outer closure of the conversion task, given to the async-backup around advice; run passes the
 * task from its arguments and the saved chain to run_aroundBody2, which adds the log-safe wrapper.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$7$AjcClosure3 extends AroundClosure {
   public V2VManagerImpl$7$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$7.run_aroundBody2((V2VManagerImpl$7)args[0], (SyncTaskChain)closureState[1]);
      return null;
   }
}
