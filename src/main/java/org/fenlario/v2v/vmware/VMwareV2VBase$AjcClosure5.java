/*
 * Around-advice closure that calls VMwareV2VBase.doInitConversionHost_aroundBody4 with the base,
 * two strings, a Completion and the JoinPoint read from state entries 0 to 4.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class VMwareV2VBase$AjcClosure5 extends AroundClosure {
  public VMwareV2VBase$AjcClosure5(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.doInitConversionHost_aroundBody4((VMwareV2VBase)state[0], (String)state[1], (String)state[2], (Completion)state[3], (JoinPoint)state[4]);
    return null;
  }
}
