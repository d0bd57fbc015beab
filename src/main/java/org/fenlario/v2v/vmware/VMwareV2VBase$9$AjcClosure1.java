/*
 * Around-advice closure whose run calls VMwareV2VBase$9.handleSuccess, taking the completion from
 * the run argument and the response from captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$9$AjcClosure1 extends AroundClosure {
  public VMwareV2VBase$9$AjcClosure1(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase$9.handleSuccess((VMwareV2VBase$9)os[0], (VMwareV2VBase.AgentRsp)state[1]);
    return null;
  }
}
