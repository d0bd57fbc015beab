// Stand-in for the absent cloud management server: answers CancelLongJobMsg.
package org.fenlario.header.longjob;

import org.fenlario.header.message.MessageReply;

public class CancelLongJobReply extends MessageReply {
}
