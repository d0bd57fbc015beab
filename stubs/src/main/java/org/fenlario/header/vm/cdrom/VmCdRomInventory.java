// Stand-in for the absent cloud management server: the view of a VM's CD-ROM drive.
package org.fenlario.header.vm.cdrom;

import java.io.Serializable;

public class VmCdRomInventory implements Serializable {
    private String uuid;
    private String vmInstanceUuid;
    private int deviceId;
    private String name;
    private String description;
    private String isoUuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public static VmCdRomInventory valueOf(VmCdRomVO vo) {
        VmCdRomInventory inv = new VmCdRomInventory();
        inv.setUuid(vo.getUuid());
        inv.setVmInstanceUuid(vo.getVmInstanceUuid());
        inv.setDeviceId(vo.getDeviceId());
        inv.setName(vo.getName());
        inv.setDescription(vo.getDescription());
        inv.setIsoUuid(vo.getIsoUuid());
        return inv;
    }
}
