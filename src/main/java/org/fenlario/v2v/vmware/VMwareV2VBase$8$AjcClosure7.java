/*
 * Around closure whose run calls fail_aroundBody6 on the VMwareV2VBase$8 from its run arguments
 * with the error code in its state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$8$AjcClosure7 extends AroundClosure {
public VMwareV2VBase$8$AjcClosure7 (Object[] args) { super(args); }
public Object run(Object[] args) { VMwareV2VBase$8.fail_aroundBody6((VMwareV2VBase$8) args[0], (ErrorCode) state[1]); return null; }
}
