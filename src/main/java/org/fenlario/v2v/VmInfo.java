/*
 * Holds one source VM as the agent reports it. Its fields are filled through setters with no
 * validation, and volumes nests one VolumeInfo per disk. The setters store lists by reference and
 * the getters return them the same way, so the caller and this object share one list.
 */
package org.fenlario.v2v;

import java.util.List;

/**
 * A VM of a libvirt source as the conversion host's agent lists it. memorySize is in bytes.
 */
public class VmInfo {
    private String uuid;
    private String name;
    private String description;
    /**
     * cpuNum and memorySize are boxed and stay null if never set. cdromNum is a primitive int and
     * defaults to 0.
     */
    private Integer cpuNum;
    private Long memorySize;
    private String architecture;
    private int cdromNum;
    private List<String> macAddresses;
    private List<VolumeInfo> volumes;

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

    public Integer getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(Integer cpuNum) {
        this.cpuNum = cpuNum;
    }

    public Long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(Long memorySize) {
        this.memorySize = memorySize;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public int getCdromNum() {
        return cdromNum;
    }

    public void setCdromNum(int cdromNum) {
        this.cdromNum = cdromNum;
    }

    public List<String> getMacAddresses() {
        return macAddresses;
    }

    /**
     * The list is kept as given, not copied. Later changes the caller makes to it show through
     * getMacAddresses.
     */
    public void setMacAddresses(List<String> macAddresses) {
        this.macAddresses = macAddresses;
    }

    public List<VolumeInfo> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<VolumeInfo> volumes) {
        this.volumes = volumes;
    }
}
