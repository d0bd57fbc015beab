// Stand-in for the absent cloud management server: host API deleting a system tag (listeners run).
package org.fenlario.header.tag;

import org.fenlario.header.message.APIMessage;

public class APIDeleteTagMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
