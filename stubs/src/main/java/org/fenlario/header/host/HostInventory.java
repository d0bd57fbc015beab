// Stand-in for the absent cloud management server: the view of a host handed to extensions and kept in VM specs.
package org.fenlario.header.host;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HostInventory implements Serializable {
    private String uuid;
    private String name;
    private String managementIp;
    private String zoneUuid;
    private String clusterUuid;
    private String hypervisorType;
    private String state;
    private String status;
    private int cpuNum;
    private int availableCpuNum;
    private long memorySize;
    private long availableMemorySize;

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

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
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

    public String getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public int getAvailableCpuNum() {
        return availableCpuNum;
    }

    public void setAvailableCpuNum(int availableCpuNum) {
        this.availableCpuNum = availableCpuNum;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public long getAvailableMemorySize() {
        return availableMemorySize;
    }

    public void setAvailableMemorySize(long availableMemorySize) {
        this.availableMemorySize = availableMemorySize;
    }

    public static HostInventory valueOf(HostVO vo) {
        HostInventory inv = new HostInventory();
        inv.setUuid(vo.getUuid());
        inv.setName(vo.getName());
        inv.setManagementIp(vo.getManagementIp());
        inv.setZoneUuid(vo.getZoneUuid());
        inv.setClusterUuid(vo.getClusterUuid());
        inv.setHypervisorType(vo.getHypervisorType());
        inv.setState(vo.getState() == null ? null : vo.getState().toString());
        inv.setStatus(vo.getStatus() == null ? null : vo.getStatus().toString());
        inv.setCpuNum(vo.getCpuNum());
        inv.setAvailableCpuNum(vo.getAvailableCpuNum());
        inv.setMemorySize(vo.getMemorySize());
        inv.setAvailableMemorySize(vo.getAvailableMemorySize());
        return inv;
    }
    public static List<HostInventory> valueOf(Collection<HostVO> vos) {
        List<HostInventory> invs = new ArrayList<>();
        for (HostVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }
}
