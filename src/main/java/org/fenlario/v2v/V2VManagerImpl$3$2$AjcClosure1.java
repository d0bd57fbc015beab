/*
 * Around closure for the cancel batch completion: when AsyncBackupAspect's advice proceeds, it
 * runs done_aroundBody0 with the completion from the run arguments and the error list from
 * captured state.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class V2VManagerImpl$3$2$AjcClosure1 extends AroundClosure{

    public V2VManagerImpl$3$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        V2VManagerImpl$3$2.done_aroundBody0(
                (V2VManagerImpl$3$2)args[0],
                (ErrorCodeList)state[1]
        );
        return null;
    }
}
