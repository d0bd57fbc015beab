// Stand-in for the absent cloud management server: host API cancelling a long job.
package org.fenlario.header.longjob;

import org.fenlario.header.message.APIMessage;

public class APICancelLongJobMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
