/*
 * Around-advice closure whose run forwards to VMwareV2VBase$9.guardSuccess, the step that wraps
 * success handling in the single-call guard.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$9$AjcClosure3 extends AroundClosure {
  public VMwareV2VBase$9$AjcClosure3(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase$9.guardSuccess((VMwareV2VBase$9)os[0], (VMwareV2VBase.AgentRsp)state[1]);
    return null;
  }
}
