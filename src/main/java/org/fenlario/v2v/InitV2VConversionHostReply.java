/*
 * Empty reply type with no fields beyond MessageReply.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class InitV2VConversionHostReply extends MessageReply {
}
