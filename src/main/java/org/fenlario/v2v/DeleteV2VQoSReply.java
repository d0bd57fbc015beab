/*
 * Empty reply type that adds no fields to MessageReply.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class DeleteV2VQoSReply extends MessageReply {

}
