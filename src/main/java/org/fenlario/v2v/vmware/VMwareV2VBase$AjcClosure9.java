/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody8 with the base, the
 * InitV2VConversionHostMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.InitV2VConversionHostMsg;

public class VMwareV2VBase$AjcClosure9 extends AroundClosure {
  public VMwareV2VBase$AjcClosure9(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody8((VMwareV2VBase)state[0], (InitV2VConversionHostMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
