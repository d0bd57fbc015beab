/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody18 with the base, the
 * GetVMReserveSizeMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.GetVMReserveSizeMsg;

public class VMwareV2VBase$AjcClosure19 extends AroundClosure {
  public VMwareV2VBase$AjcClosure19(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody18((VMwareV2VBase)state[0], (GetVMReserveSizeMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
