/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody16 with the base, the
 * ConfigV2VQoSMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.ConfigV2VQoSMsg;

public class VMwareV2VBase$AjcClosure17 extends AroundClosure {
  public VMwareV2VBase$AjcClosure17(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody16((VMwareV2VBase)state[0], (ConfigV2VQoSMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
