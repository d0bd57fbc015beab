/*
 * API request carrying one conversion host uuid, with no APIParam annotation and no other field.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;

public class APIDeleteV2VConversionHostMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
