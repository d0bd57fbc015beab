// Stand-in for the absent cloud management server: a message whose sender waits for a MessageReply.
package org.fenlario.header.message;

public abstract class NeedReplyMessage extends Message {
    /** milliseconds; 0 or less means the bus default */
    private long timeout;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
