// Stand-in for the absent cloud management server: reply to DestroyVmInstanceMsg.
package org.fenlario.header.vm;

import org.fenlario.header.message.MessageReply;

public class DestroyVmInstanceReply extends MessageReply {
}
