/*
 * Closure for the outer success layer: run passes the completion from its first argument to
 * PostV2VConversionExtensionFlow$1.success_aroundBody2, which adds the CompletionSingleCallAspect
 * layer.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;

public class PostV2VConversionExtensionFlow$1$AjcClosure3
extends AroundClosure {

    public PostV2VConversionExtensionFlow$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PostV2VConversionExtensionFlow$1.success_aroundBody2((PostV2VConversionExtensionFlow$1)args[0]);
        // Returns null because the wrapped call returns nothing.
        return null;
    }
}
