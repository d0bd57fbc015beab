/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody20 with the base, the
 * DeleteV2VQoSMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.DeleteV2VQoSMsg;

public class VMwareV2VBase$AjcClosure21 extends AroundClosure {
  public VMwareV2VBase$AjcClosure21(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody20((VMwareV2VBase)state[0], (DeleteV2VQoSMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
