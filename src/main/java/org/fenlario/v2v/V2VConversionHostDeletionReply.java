/*
 * Reply to a conversion host deletion message; it adds no fields of its own.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class V2VConversionHostDeletionReply extends MessageReply {
}
