// Stand-in for the absent cloud management server: copies a file from a KVM host onto a primary storage, as seen from the destination host.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.NeedReplyMessage;

public class DownloadBitsFromKVMHostToPrimaryStorageMsg extends NeedReplyMessage {
    private String primaryStorageUuid;
    private String srcHostUuid;
    private String hostInstallPath;
    private String destHostUuid;
    private String primaryStorageInstallPath;
    private String longJobUuid;
    private Long bandWidth;

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getSrcHostUuid() {
        return srcHostUuid;
    }

    public void setSrcHostUuid(String srcHostUuid) {
        this.srcHostUuid = srcHostUuid;
    }

    public String getHostInstallPath() {
        return hostInstallPath;
    }

    public void setHostInstallPath(String hostInstallPath) {
        this.hostInstallPath = hostInstallPath;
    }

    public String getDestHostUuid() {
        return destHostUuid;
    }

    public void setDestHostUuid(String destHostUuid) {
        this.destHostUuid = destHostUuid;
    }

    public String getPrimaryStorageInstallPath() {
        return primaryStorageInstallPath;
    }

    public void setPrimaryStorageInstallPath(String primaryStorageInstallPath) {
        this.primaryStorageInstallPath = primaryStorageInstallPath;
    }

    public String getLongJobUuid() {
        return longJobUuid;
    }

    public void setLongJobUuid(String longJobUuid) {
        this.longJobUuid = longJobUuid;
    }

    public Long getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(Long bandWidth) {
        this.bandWidth = bandWidth;
    }
}
