// Stand-in for the absent cloud management server: reply to ExpungeVmMsg.
package org.fenlario.header.vm;

import org.fenlario.header.message.MessageReply;

public class ExpungeVmReply extends MessageReply {
}
