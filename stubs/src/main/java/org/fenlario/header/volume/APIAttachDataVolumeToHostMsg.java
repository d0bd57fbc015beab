// Stand-in for the absent cloud management server: the user API that attaches a data volume to a host and mounts it at mountPath.
package org.fenlario.header.volume;

import org.fenlario.header.message.APIMessage;

public class APIAttachDataVolumeToHostMsg extends APIMessage {
    private String volumeUuid;
    private String hostUuid;
    private String mountPath;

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

    public String getMountPath() {
        return mountPath;
    }

    public void setMountPath(String mountPath) {
        this.mountPath = mountPath;
    }
}
