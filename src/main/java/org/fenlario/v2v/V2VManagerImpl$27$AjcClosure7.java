/*
 * Wraps the failure path of the add-conversion-host completion as an AspectJ around closure, so
 * that AsyncBackupAspect's advice can proceed into fail_aroundBody6 with the callback and its
 * error code.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$27$AjcClosure7 extends AroundClosure{

    public V2VManagerImpl$27$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        V2VManagerImpl$27.fail_aroundBody6(
                (V2VManagerImpl$27)args[0],
                (ErrorCode)state[1]
        );
        return null;
    }
}
