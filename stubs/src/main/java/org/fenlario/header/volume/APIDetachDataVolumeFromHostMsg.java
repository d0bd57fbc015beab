// Stand-in for the absent cloud management server: the user API that detaches a data volume from a host.
package org.fenlario.header.volume;

import org.fenlario.header.message.APIMessage;

public class APIDetachDataVolumeFromHostMsg extends APIMessage {
    private String volumeUuid;
    private String hostUuid;

    public String getVolumeUuid() {
        return volumeUuid;
    }

    public void setVolumeUuid(String volumeUuid) {
        this.volumeUuid = volumeUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }
}
