// Stand-in for the absent cloud management server: a volume row; hostUuid names the host whose agent directory holds the volume's file.
package org.fenlario.header.volume;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Entity
public class VolumeVO extends VolumeAO {
    private String hostUuid;
    @Enumerated(EnumType.STRING)
    private VolumeProvisioningStrategy provisioningStrategy;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public VolumeProvisioningStrategy getProvisioningStrategy() {
        return provisioningStrategy;
    }

    public void setProvisioningStrategy(VolumeProvisioningStrategy provisioningStrategy) {
        this.provisioningStrategy = provisioningStrategy;
    }
}
