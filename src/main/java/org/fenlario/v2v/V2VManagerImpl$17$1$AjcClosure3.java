/*
 * Around-advice closure whose run calls success_aroundBody2 of V2VManagerImpl$17$1 on the object
 * in argument slot 0.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$17$1$AjcClosure3 extends AroundClosure {
   public V2VManagerImpl$17$1$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$17$1.success_aroundBody2((V2VManagerImpl$17$1)os[0]);
      return null;
   }
}
