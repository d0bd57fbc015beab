/*
 * Around closure for a job-cancel reply callback: it runs run_aroundBody0 with the callback taken
 * from the run arguments and the reply taken from captured state.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class V2VManagerImpl$3$1$AjcClosure1 extends AroundClosure{

    public V2VManagerImpl$3$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        V2VManagerImpl$3$1.run_aroundBody0(
                (V2VManagerImpl$3$1)args[0],
                (MessageReply)state[1]
        );
        return null;
    }
}
