/*
 * Adds a volume's name, file path, sizes, transfer times and address to ConversionDeviceInfo's
 * index, type and virtio-scsi flag. The static valueOf methods build it from V2VConversionCacheVO
 * rows, one row or a list, copying field by field.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A volume converted on a conversion host, as the agent reports it or as its cache row keeps it.
 * installPath is the file on the conversion host; sizes are in bytes; the times are in seconds.
 */
public class ConversionVolumeInfo extends ConversionDeviceInfo {
    private String deviceName;
    private String installPath;
    /**
     * Bytes; a null row value cannot reach here, because unboxing throws first.
     */
    private long actualSize;
    private long virtualSize;
    private String downloadTime;
    private String uploadTime;
    private String deviceAddress;

    /**
     * Copies every field it shares with the row; bootMode, srcVmUrl, conversionHostUuid, id and
     * the dates are left out. The row's deviceId, actualSize and virtualSize are boxed while these
     * setters take primitives, so a null in any of them throws NullPointerException.
     */
    public static ConversionVolumeInfo valueOf(V2VConversionCacheVO vo) {
        ConversionVolumeInfo info = new ConversionVolumeInfo();
        info.setDeviceId(vo.getDeviceId());
        info.setType(vo.getType());
        info.setVirtioScsi(vo.isVirtioScsi());
        info.setDeviceName(vo.getDeviceName());
        info.setInstallPath(vo.getInstallPath());
        info.setActualSize(vo.getActualSize());
        info.setVirtualSize(vo.getVirtualSize());
        info.setDownloadTime(vo.getDownloadTime());
        info.setUploadTime(vo.getUploadTime());
        info.setDeviceAddress(vo.getDeviceAddress());
        return info;
    }

    /**
     * Maps each row in list order through the single-row valueOf; an empty list gives an empty
     * list, and a null list throws on stream().
     */
    public static List<ConversionVolumeInfo> valueOf(List<V2VConversionCacheVO> vos) {
        return vos.stream().map(ConversionVolumeInfo::valueOf).collect(Collectors.toList());
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public long getActualSize() {
        return actualSize;
    }

    public void setActualSize(long actualSize) {
        this.actualSize = actualSize;
    }

    public long getVirtualSize() {
        return virtualSize;
    }

    public void setVirtualSize(long virtualSize) {
        this.virtualSize = virtualSize;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
