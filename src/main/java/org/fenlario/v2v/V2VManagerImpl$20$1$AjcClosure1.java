/*
 * Around closure that V2VManagerImpl$20$1.run passes to AsyncBackupAspect; when invoked, it takes
 * the callback from args[0] and the reply from its state[1], then runs run_aroundBody0.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class V2VManagerImpl$20$1$AjcClosure1 extends AroundClosure {
    public V2VManagerImpl$20$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        V2VManagerImpl$20$1 ajc$this = (V2VManagerImpl$20$1) args[0];
        MessageReply reply = (MessageReply) state[1];
        V2VManagerImpl$20$1.run_aroundBody0(ajc$this, reply);
        return null;
    }
}
