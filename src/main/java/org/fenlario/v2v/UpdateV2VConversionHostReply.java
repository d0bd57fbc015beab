/*
 * Reply type declaring no members beyond those inherited from MessageReply.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class UpdateV2VConversionHostReply extends MessageReply {
}
