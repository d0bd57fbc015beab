// Stand-in for the absent cloud management server: the view of a VM.
package org.fenlario.header.vm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import org.fenlario.header.volume.VolumeInventory;

public class VmInstanceInventory implements Serializable {
    private String uuid;
    private String name;
    private String description;
    private String zoneUuid;
    private String clusterUuid;
    private String hostUuid;
    private String lastHostUuid;
    private String imageUuid;
    private String instanceOfferingUuid;
    private String defaultL3NetworkUuid;
    private String type;
    private String hypervisorType;
    private Integer cpuNum;
    private Long cpuSpeed;
    private Long memorySize;
    private String platform;
    private String guestOsType;
    private String architecture;
    private String allocatorStrategy;
    private String state;
    private List<VmNicInventory> vmNics = new ArrayList<>();
    private List<VolumeInventory> allVolumes = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getLastHostUuid() {
        return lastHostUuid;
    }

    public void setLastHostUuid(String lastHostUuid) {
        this.lastHostUuid = lastHostUuid;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public String getInstanceOfferingUuid() {
        return instanceOfferingUuid;
    }

    public void setInstanceOfferingUuid(String instanceOfferingUuid) {
        this.instanceOfferingUuid = instanceOfferingUuid;
    }

    public String getDefaultL3NetworkUuid() {
        return defaultL3NetworkUuid;
    }

    public void setDefaultL3NetworkUuid(String defaultL3NetworkUuid) {
        this.defaultL3NetworkUuid = defaultL3NetworkUuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public Integer getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(Integer cpuNum) {
        this.cpuNum = cpuNum;
    }

    public Long getCpuSpeed() {
        return cpuSpeed;
    }

    public void setCpuSpeed(Long cpuSpeed) {
        this.cpuSpeed = cpuSpeed;
    }

    public Long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(Long memorySize) {
        this.memorySize = memorySize;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGuestOsType() {
        return guestOsType;
    }

    public void setGuestOsType(String guestOsType) {
        this.guestOsType = guestOsType;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getAllocatorStrategy() {
        return allocatorStrategy;
    }

    public void setAllocatorStrategy(String allocatorStrategy) {
        this.allocatorStrategy = allocatorStrategy;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<VmNicInventory> getVmNics() {
        return vmNics;
    }

    public void setVmNics(List<VmNicInventory> vmNics) {
        this.vmNics = vmNics;
    }

    public List<VolumeInventory> getAllVolumes() {
        return allVolumes;
    }

    public void setAllVolumes(List<VolumeInventory> allVolumes) {
        this.allVolumes = allVolumes;
    }

    public static VmInstanceInventory valueOf(VmInstanceVO vo) {
        VmInstanceInventory inv = new VmInstanceInventory();
        inv.setUuid(vo.getUuid());
        inv.setName(vo.getName());
        inv.setDescription(vo.getDescription());
        inv.setZoneUuid(vo.getZoneUuid());
        inv.setClusterUuid(vo.getClusterUuid());
        inv.setHostUuid(vo.getHostUuid());
        inv.setLastHostUuid(vo.getLastHostUuid());
        inv.setImageUuid(vo.getImageUuid());
        inv.setInstanceOfferingUuid(vo.getInstanceOfferingUuid());
        inv.setDefaultL3NetworkUuid(vo.getDefaultL3NetworkUuid());
        inv.setType(vo.getType());
        inv.setHypervisorType(vo.getHypervisorType());
        inv.setCpuNum(vo.getCpuNum());
        inv.setCpuSpeed(vo.getCpuSpeed());
        inv.setMemorySize(vo.getMemorySize());
        inv.setPlatform(vo.getPlatform());
        inv.setGuestOsType(vo.getGuestOsType());
        inv.setArchitecture(vo.getArchitecture());
        inv.setAllocatorStrategy(vo.getAllocatorStrategy());
        inv.setState(vo.getState() == null ? null : vo.getState().toString());
        inv.setVmNics(VmNicInventory.valueOf(vo.getVmNics()));
        inv.getVmNics().sort(Comparator.comparing(VmNicInventory::getDeviceId));
        inv.setAllVolumes(VolumeInventory.valueOf(vo.getAllVolumes()));
        inv.getAllVolumes().sort(Comparator.comparing(VolumeInventory::getDeviceId, Comparator.nullsLast(Comparator.naturalOrder())));
        return inv;
    }
    public static List<VmInstanceInventory> valueOf(Collection<VmInstanceVO> vos) {
        List<VmInstanceInventory> invs = new ArrayList<>();
        for (VmInstanceVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }
}
