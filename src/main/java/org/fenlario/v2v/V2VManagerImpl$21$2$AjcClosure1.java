/*
 * Around closure that V2VManagerImpl$21$2.done passes to AsyncBackupAspect; when invoked, it takes
 * the completion object from args[0] and the ErrorCodeList from its state[1], then runs
 * done_aroundBody0.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class V2VManagerImpl$21$2$AjcClosure1 extends AroundClosure {
    public V2VManagerImpl$21$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        V2VManagerImpl$21$2 ajc$this = (V2VManagerImpl$21$2) args[0];
        ErrorCodeList errorCodeList = (ErrorCodeList) state[1];
        V2VManagerImpl$21$2.done_aroundBody0(ajc$this, errorCodeList);
        return null;
    }
}
