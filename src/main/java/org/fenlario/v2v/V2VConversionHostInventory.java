/*
 * Turns a V2VConversionHostVO into a plain object for API replies. valueOf reads each persisted
 * column the VO declares, plus the uuid the VO inherits. The other members only hold the copied
 * values. The one conversion is the state, which goes from the enum to a string so that the
 * inventory needs no V2VConversionHostState.
 */
package org.fenlario.v2v;

import java.sql.Timestamp;

/**
 * The API view of a conversion host; state is the name of its V2VConversionHostState.
 */
public class V2VConversionHostInventory {
    private String uuid;
    private String name;
    private String description;
    private String type;
    private String hostUuid;
    private String storagePath;
    private String state;
    /**
     * The sizes are boxed Longs, so they can be null here. valueOf on a fresh VO still yields 0
     * for both, because the VO starts them at 0L.
     */
    private Long totalSize;
    private Long availableSize;
    /**
     * valueOf stores the same Timestamp objects the VO's getters return. A change made through one
     * object's date is seen by the other.
     */
    private Timestamp createDate;
    private Timestamp lastOpDate;

    /**
     * Makes a new inventory on each call and never returns null. It reads vo without a null check,
     * so a null vo throws NullPointerException on the first getter.
     */
    public static V2VConversionHostInventory valueOf(V2VConversionHostVO vo) {
        V2VConversionHostInventory inv = new V2VConversionHostInventory();
        inv.setUuid(vo.getUuid());
        inv.setName(vo.getName());
        inv.setDescription(vo.getDescription());
        inv.setType(vo.getType());
        inv.setHostUuid(vo.getHostUuid());
        inv.setStoragePath(vo.getStoragePath());
        // A null state stays null instead of throwing. Otherwise the enum constant's toString()
        // result is stored.
        inv.setState(vo.getState() == null ? null : vo.getState().toString());
        inv.setTotalSize(vo.getTotalSize());
        inv.setAvailableSize(vo.getAvailableSize());
        inv.setCreateDate(vo.getCreateDate());
        inv.setLastOpDate(vo.getLastOpDate());
        return inv;
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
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
}
