/*
 * Closure whose run calls completeFail with the completion from its run arguments and the error
 * code stored at construction.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CancelFailCompletionClosure extends AroundClosure {
public CancelFailCompletionClosure (Object[] args) { super(args); }
public Object run(Object[] args) { CancelConvertCompletion.completeFail((CancelConvertCompletion) args[0], (ErrorCode) state[1]); return null; }
}
