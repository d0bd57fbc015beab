/*
 * Closure whose run calls completeSuccess with the completion from its run arguments and the
 * stored cancel response.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class CancelSuccessCompletionClosure extends AroundClosure {
public CancelSuccessCompletionClosure (Object[] args) { super(args); }
public Object run(Object[] args) { CancelConvertCompletion.completeSuccess((CancelConvertCompletion) args[0], (VMwareV2VBase.CancelConvertRsp) state[1]); return null; }
}
