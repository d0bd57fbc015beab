// Stand-in for the absent cloud management server: answers ResumeLongJobMsg.
package org.fenlario.header.longjob;

import org.fenlario.header.message.MessageReply;

public class ResumeLongJobReply extends MessageReply {
}
