/*
 * Around-advice closure that runs VMwareV2VBase$9.handleFail, taking the completion from the run
 * argument's first element and the ErrorCode from captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$9$AjcClosure5 extends AroundClosure {
  public VMwareV2VBase$9$AjcClosure5(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase$9.handleFail((VMwareV2VBase$9)os[0], (ErrorCode)state[1]);
    return null;
  }
}
