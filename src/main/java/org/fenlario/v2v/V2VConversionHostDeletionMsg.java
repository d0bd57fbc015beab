package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Deletes the conversion host named by uuid, with its caches, jobs and QoS settings.
 */
public class V2VConversionHostDeletionMsg extends NeedReplyMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
