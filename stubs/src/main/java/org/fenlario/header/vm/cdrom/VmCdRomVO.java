// Stand-in for the absent cloud management server: a CD-ROM drive of a VM.
package org.fenlario.header.vm.cdrom;

import javax.persistence.Entity;
import org.fenlario.header.vo.ResourceVO;

@Entity
public class VmCdRomVO extends ResourceVO {
    private String vmInstanceUuid;
    private int deviceId;
    private String name;
    private String description;
    private String isoUuid;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsoUuid() {
        return isoUuid;
    }

    public void setIsoUuid(String isoUuid) {
        this.isoUuid = isoUuid;
    }
}
