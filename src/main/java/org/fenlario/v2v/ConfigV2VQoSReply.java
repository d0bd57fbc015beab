/*
 * Empty reply to the QoS configuration request, carrying only the base reply state.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

public class ConfigV2VQoSReply extends MessageReply {
}
