// Stand-in for the absent cloud management server: the view of a primary storage.
package org.fenlario.header.storage.primary;

import java.io.Serializable;

public class PrimaryStorageInventory implements Serializable {
    private String uuid;
    private String name;
    private String url;
    private String type;
    private String zoneUuid;
    private String state;
    private String status;
    private long totalCapacity;
    private long availableCapacity;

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

    public static PrimaryStorageInventory valueOf(PrimaryStorageVO vo) {
        PrimaryStorageInventory inv = new PrimaryStorageInventory();
        inv.setUuid(vo.getUuid());
        inv.setName(vo.getName());
        inv.setUrl(vo.getUrl());
        inv.setType(vo.getType());
        inv.setZoneUuid(vo.getZoneUuid());
        inv.setState(vo.getState() == null ? null : vo.getState().toString());
        inv.setStatus(vo.getStatus() == null ? null : vo.getStatus().toString());
        inv.setTotalCapacity(vo.getTotalCapacity());
        inv.setAvailableCapacity(vo.getAvailableCapacity());
        return inv;
    }
}
