// Stand-in for the absent cloud management server: switches a volume on a SharedBlock primary storage between thin and thick provisioning.
package org.fenlario.storage.primary.sharedblock;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.volume.VolumeProvisioningStrategy;

public class SharedBlockConvertVolumeProvisioningMsg extends NeedReplyMessage {
    private String primaryStorageUuid;
    private String volumeUuid;
    private String installPath;
    private String hostUuid;
    private String hypervisorType;
    private VolumeProvisioningStrategy provisioningStrategy;

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getVolumeUuid() {
        return volumeUuid;
    }

    public void setVolumeUuid(String volumeUuid) {
        this.volumeUuid = volumeUuid;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public VolumeProvisioningStrategy getProvisioningStrategy() {
        return provisioningStrategy;
    }

    public void setProvisioningStrategy(VolumeProvisioningStrategy provisioningStrategy) {
        this.provisioningStrategy = provisioningStrategy;
    }
}
