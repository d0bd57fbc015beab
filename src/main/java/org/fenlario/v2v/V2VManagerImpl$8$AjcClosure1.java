/*
 * Innermost closure for the success path; run passes the completion and the saved details map to
 * success_aroundBody0, which sends the reply.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$8$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$8$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$8.success_aroundBody0((V2VManagerImpl$8)args[0], (Map)closureState[1]);
      return null;
   }
}
