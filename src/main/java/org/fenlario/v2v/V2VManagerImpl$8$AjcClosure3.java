/*
 * Outer closure for the success path, given to the async-backup around advice; run calls
 * success_aroundBody2, which adds the single-call wrapper.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$8$AjcClosure3 extends AroundClosure {
   public V2VManagerImpl$8$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$8.success_aroundBody2((V2VManagerImpl$8)args[0], (Map)closureState[1]);
      return null;
   }
}
