/*
 * Entry point of a V2V component: one method accepting any Message.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.Message;

public interface V2V {
    void handleMessage(Message msg);
}
