package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;

/**
 * Cleans the conversion caches of the conversion host named by uuid.
 */
public class APICleanV2VConversionCacheMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
