/*
 * A message reply adding no fields to MessageReply.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class CancelConvertVmFromForeignHypervisorReply extends MessageReply {
}
