/*
 * Around-advice closure that runs VMwareV2VBase$9.guardFail with the completion from the run
 * argument and the ErrorCode from captured state, then returns null.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$9$AjcClosure7 extends AroundClosure {
  public VMwareV2VBase$9$AjcClosure7(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase$9.guardFail((VMwareV2VBase$9)os[0], (ErrorCode)state[1]);
    return null;
  }
}
