/*
 * JPA entity for one cached converted device: the conversion host and source VM url it came from,
 * where its file sits, its device index, type, sizes and transfer times, and two timestamps. A
 * handful of transient fields carry upload data along with a row without being stored.
 * ConversionVolumeInfo.valueOf turns rows into ConversionVolumeInfo objects, copying the device
 * and size fields but not the host, url, boot mode, id or dates.
 */
package org.fenlario.v2v;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.fenlario.header.vm.DeviceType;

/**
 * One converted device of a source VM kept on a conversion host, so a later conversion of the same
 * VM can reuse it. Device id 0 is the root volume. Sizes are in bytes; the times are in seconds.
 */
@Entity
@Table
public class V2VConversionCacheVO {
    /**
     * IDENTITY generation lets the database assign the id on insert, so it is null on a new object
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private Integer id;

    @Column
    private String deviceName;

    /**
     * Together with srcVmUrl and deviceId, this says which device of which source VM on which
     * conversion host the row holds.
     */
    @Column
    private String conversionHostUuid;

    @Column
    private String srcVmUrl;

    @Column
    private String installPath;

    /**
     * Stored with the row but not copied by ConversionVolumeInfo.valueOf.
     */
    @Column
    private String bootMode;

    /**
     * Boxed here but an int in ConversionVolumeInfo, so a null value makes valueOf throw.
     */
    @Column
    private Integer deviceId;

    /**
     * Stored as the enum constant's name, so renaming a DeviceType constant leaves older rows
     * unreadable.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private DeviceType type;

    /**
     * Primitive, so a new object reads false.
     */
    @Column
    private boolean virtioScsi;

    /**
     * Bytes; boxed here but primitive in ConversionVolumeInfo, so null makes valueOf throw, as
     * with virtualSize.
     */
    @Column
    private Long actualSize;

    @Column
    private Long virtualSize;

    /**
     * Seconds kept as text; no arithmetic on them happens in this class.
     */
    @Column
    private String uploadTime;

    @Column
    private String downloadTime;

    @Column
    private String deviceAddress;

    /**
     * Neither date is set by this class; both stay null until assigned.
     */
    @Column
    private Timestamp createDate;

    @Column
    private Timestamp lastOpDate;

    /**
     * Null before the row is persisted; see the IDENTITY note on the field.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getConversionHostUuid() {
        return conversionHostUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }

    public String getSrcVmUrl() {
        return srcVmUrl;
    }

    public void setSrcVmUrl(String srcVmUrl) {
        this.srcVmUrl = srcVmUrl;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getBootMode() {
        return bootMode;
    }

    public void setBootMode(String bootMode) {
        this.bootMode = bootMode;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public boolean isVirtioScsi() {
        return virtioScsi;
    }

    public void setVirtioScsi(boolean virtioScsi) {
        this.virtioScsi = virtioScsi;
    }

    public Long getActualSize() {
        return actualSize;
    }

    public void setActualSize(Long actualSize) {
        this.actualSize = actualSize;
    }

    public Long getVirtualSize() {
        return virtualSize;
    }

    public void setVirtualSize(Long virtualSize) {
        this.virtualSize = virtualSize;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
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
    private String primaryStorageUuid;

    @Transient
    private String primaryStorageMountPath;

    @Transient
    private String volumeUuid;

    @Transient
    private String templateInstallPath;

    @Transient
    private boolean attachedIso;

    /**
     * Turns the numeric id into a string, e.g. id 42 gives "42", and returns null before the row
     * has an id. With the JPA annotations on fields, this getter maps to no column.
     */
    public String getUuid() {
        return id == null ? null : id.toString();
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getPrimaryStorageMountPath() {
        return primaryStorageMountPath;
    }

    public void setVolumeUuid(String volumeUuid) {
        this.volumeUuid = volumeUuid;
    }

    public void setTemplateInstallPath(String templateInstallPath) {
        this.templateInstallPath = templateInstallPath;
    }

    public void setAttachedIso(boolean attachedIso) {
        this.attachedIso = attachedIso;
    }
}
