// Stand-in for the absent cloud management server: a stand-in-only API that marks a host Disconnected, as when the management node loses its agent; answered by an APIReconnectHostEvent holding the host.
package org.fenlario.header.host;

import org.fenlario.header.message.APIMessage;

public class APIDisconnectHostMsg extends APIMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
