/*
 * Empty reply to the cleanup request; it carries only the base reply's success or error state.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class CleanUpV2VConversionHostReply extends MessageReply {
}
