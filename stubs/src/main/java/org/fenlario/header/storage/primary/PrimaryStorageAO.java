// Stand-in for the absent cloud management server: common columns of a primary storage row.
package org.fenlario.header.storage.primary;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public abstract class PrimaryStorageAO extends ResourceVO {
    private String name;
    private String url;
    private String type;
    private String zoneUuid;
    @Enumerated(EnumType.STRING)
    private PrimaryStorageState state;
    @Enumerated(EnumType.STRING)
    private PrimaryStorageStatus status;
    private long totalCapacity;
    private long availableCapacity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public PrimaryStorageState getState() {
        return state;
    }

    public void setState(PrimaryStorageState state) {
        this.state = state;
    }

    public PrimaryStorageStatus getStatus() {
        return status;
    }

    public void setStatus(PrimaryStorageStatus status) {
        this.status = status;
    }

    public long getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public long getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(long availableCapacity) {
        this.availableCapacity = availableCapacity;
    }
}
