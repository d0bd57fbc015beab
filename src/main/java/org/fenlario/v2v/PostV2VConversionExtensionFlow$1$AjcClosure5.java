/*
 * Closure for the inner failure layer: run passes the completion from its first argument and the
 * ErrorCode from stored state index 1 to fail_aroundBody4, which calls trigger.fail.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PostV2VConversionExtensionFlow$1$AjcClosure5
extends AroundClosure {

    public PostV2VConversionExtensionFlow$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State index 1 holds the code that fail_aroundBody6 placed at args[1].
        PostV2VConversionExtensionFlow$1.fail_aroundBody4((PostV2VConversionExtensionFlow$1)args[0], (ErrorCode)state[1]);
        return null;
    }
}
