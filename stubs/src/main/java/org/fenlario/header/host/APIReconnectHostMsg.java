// Stand-in for the absent cloud management server: the user API that reconnects a host (status Connecting, then Connected).
package org.fenlario.header.host;

import org.fenlario.header.message.APIMessage;

public class APIReconnectHostMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
