/*
 * Maps one conversion host to one table row through JPA. Each @Column field is a column, and
 * ResourceVO supplies the inherited members such as the uuid that V2VConversionHostInventory
 * reads. Field initializers give a new object its defaults before anything is stored. The
 * @Transient fields at the end live only in memory, and this class offers getters for them but
 * declares no setters.
 */
package org.fenlario.v2v;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.fenlario.header.vo.ResourceVO;

/**
 * A conversion host: a host of the cloud whose agent converts VMs into files under storagePath.
 * Sizes are in bytes. A new row starts Enabled with no capacity until its capacity is refreshed.
 */
@Entity
@Table
public class V2VConversionHostVO extends ResourceVO {
    @Column
    private String name;

    @Column
    private String description;

    /**
     * The v2v type, e.g. "KVM" or "VMWARE".
     */
    @Column
    private String type;

    @Column
    private String hostUuid;

    @Column
    private String storagePath;

    /**
     * EnumType.STRING stores the constant's name. Renaming a V2VConversionHostState constant
     * therefore leaves existing rows unreadable as that constant, while reordering the constants
     * changes nothing stored.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private V2VConversionHostState state = V2VConversionHostState.Enabled;

    /**
     * Starting at 0L rather than null lets code unbox a new host's sizes without a
     * NullPointerException. totalSize 0 with availableSize 0 is the no-capacity state of a fresh
     * row.
     */
    @Column
    private Long totalSize = 0L;

    @Column
    private Long availableSize = 0L;

    @Column
    private Timestamp createDate;

    /**
     * Nothing in this class fills createDate or lastOpDate. Both stay null until a caller sets
     * them.
     */
    @Column
    private Timestamp lastOpDate;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public V2VConversionHostState getState() {
        return state;
    }

    public void setState(V2VConversionHostState state) {
        this.state = state;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(Long availableSize) {
        this.availableSize = availableSize;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getLastOpDate() {
        return lastOpDate;
    }

    public void setLastOpDate(Timestamp lastOpDate) {
        this.lastOpDate = lastOpDate;
    }

    // Only kvm/ConvertBitsFlow's upload design reads these; they are not stored.
    @Transient
    private String hostManagementIp;

    @Transient
    private String hostSshUsername;

    @Transient
    private String hostSshPassword;

    /**
     * Unlike the other transient fields, the port is a boxed Integer. An unset port reads as null,
     * and unboxing it into an int throws.
     */
    @Transient
    private Integer hostSshPort;

    @Transient
    private String agentUrl;

    public String getHostManagementIp() {
        return hostManagementIp;
    }

    public String getHostSshUsername() {
        return hostSshUsername;
    }

    public String getHostSshPassword() {
        return hostSshPassword;
    }

    public Integer getHostSshPort() {
        return hostSshPort;
    }

    public String getAgentUrl() {
        return agentUrl;
    }
}
