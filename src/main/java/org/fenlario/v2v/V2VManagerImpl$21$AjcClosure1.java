/*
 * Around closure built by V2VManagerImpl$21.sendCancel for AsyncSafeAspect. Its state array holds,
 * in order, the flow object, the errs list, the cancel message, the While completion and the
 * JoinPoint. run casts each slot back and calls sendCancel_aroundBody0, so the slot order must
 * match the array built in sendCancel.
 */
package org.fenlario.v2v;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.storage.primary.CancelDownloadBitsFromKVMHostToPrimaryStorageMsg;

public class V2VManagerImpl$21$AjcClosure1 extends AroundClosure {
    public V2VManagerImpl$21$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        V2VManagerImpl$21 ajc$this = (V2VManagerImpl$21) state[0];
        List errs = (List) state[1];
        CancelDownloadBitsFromKVMHostToPrimaryStorageMsg cmsg = (CancelDownloadBitsFromKVMHostToPrimaryStorageMsg) state[2];
        WhileCompletion compl = (WhileCompletion) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        V2VManagerImpl$21.sendCancel_aroundBody0(ajc$this, errs, cmsg, compl, joinPoint);
        return null;
    }
}
