/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody14 with the base, the
 * CleanUpV2VConversionHostMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;

public class VMwareV2VBase$AjcClosure15 extends AroundClosure {
  public VMwareV2VBase$AjcClosure15(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody14((VMwareV2VBase)state[0], (CleanUpV2VConversionHostMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
