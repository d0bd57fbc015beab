// Stand-in for the absent cloud management server: reply to CancelDownloadBitsFromKVMHostToPrimaryStorageMsg.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.MessageReply;

public class CancelDownloadBitsFromKVMHostToPrimaryStorageReply extends MessageReply {
}
