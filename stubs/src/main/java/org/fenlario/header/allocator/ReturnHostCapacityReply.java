// Stand-in for the absent cloud management server: reply to ReturnHostCapacityMsg.
package org.fenlario.header.allocator;

import org.fenlario.header.message.MessageReply;

public class ReturnHostCapacityReply extends MessageReply {
}
