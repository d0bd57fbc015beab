/*
 * Carries the settings for one VM conversion on top of the usual VM instance spec: the source VM,
 * the conversion host, the target storage, the volumes to convert and the job tracking the work.
 * Most members are plain accessors. getRootDiskAllocateSize and getDataDiskSizes override the base
 * spec so that the new VM's disks follow the converted volumes' virtual sizes. When no volume info
 * has been set, both fall back to the base spec's values.
 */
package org.fenlario.v2v;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.v2v.kvm.StartVmInstanceSpec;

public class V2VConversionSpec extends VmInstanceSpec implements Serializable {
    private String srcVmUuid;
    private String v2vType;
    private String srcVmUrl;
    private String srcVmName;
    private String dstVmUuid;
    private String conversionHostUuid;
    @NoLogging
    private String sshPrivKey;
    private boolean pauseVm;
    private String primaryStorageUuid;

    /**
     * Root and data volume infos drive the two size overrides at the end of this class; leaving
     * them null keeps the base spec's sizes.
     */
    private ConversionVolumeInfo rootVolumeInfo;
    private List<ConversionVolumeInfo> dataVolumeInfos;

    private String longJobUuid;

    private boolean dstVmReady;
    private String format;

    /**
     * Uuids of tags set apart as temporary for this conversion.
     */
    private List<String> v2vTemporaryTagUuids;

    private List<VolumeFilterInfo> volumeFilters;

    private long reserveSize;

    private String rootFileSystem;

    public boolean forCancel;
    /**
     * Read here through getters only. This class has no setters for these.
     */
    private List<String> volumeUuids;
    private String srcTmpImageUUid;
    private String templateUuid;
    private StartVmInstanceSpec baseStartVmInstanceSpec;

    public long getReserveSize() {
        return reserveSize;
    }

    public void setReserveSize(long reserveSize) {
        this.reserveSize = reserveSize;
    }

    public List<String> getV2VTemporaryTagUuids() {
        return v2vTemporaryTagUuids;
    }

    public void setV2VTemporaryTagUuids(List<String> v2vTemporaryTagUuids) {
        this.v2vTemporaryTagUuids = v2vTemporaryTagUuids;
    }

    public String getSrcVmUuid() {
        return srcVmUuid;
    }

    public void setSrcVmUuid(String srcVmUuid) {
        this.srcVmUuid = srcVmUuid;
    }

    public String getV2vType() {
        return v2vType;
    }

    public void setV2vType(String v2vType) {
        this.v2vType = v2vType;
    }

    public String getSrcVmUrl() {
        return srcVmUrl;
    }

    public void setSrcVmUrl(String srcVmUrl) {
        this.srcVmUrl = srcVmUrl;
    }

    public String getSrcVmName() {
        return srcVmName;
    }

    public void setSrcVmName(String srcVmName) {
        this.srcVmName = srcVmName;
    }

    public String getDstVmUuid() {
        return dstVmUuid;
    }

    public void setDstVmUuid(String dstVmUuid) {
        this.dstVmUuid = dstVmUuid;
    }

    public String getConversionHostUuid() {
        return conversionHostUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }

    public String getSshPrivKey() {
        return sshPrivKey;
    }

    public void setSshPrivKey(String sshPrivKey) {
        this.sshPrivKey = sshPrivKey;
    }

    public boolean isPauseVm() {
        return pauseVm;
    }

    public void setPauseVm(boolean pauseVm) {
        this.pauseVm = pauseVm;
    }

    public String getLongJobUuid() {
        return longJobUuid;
    }

    public void setLongJobUuid(String longJobUuid) {
        this.longJobUuid = longJobUuid;
    }

    public ConversionVolumeInfo getRootVolumeInfo() {
        return rootVolumeInfo;
    }

    public void setRootVolumeInfo(ConversionVolumeInfo rootVolumeInfo) {
        this.rootVolumeInfo = rootVolumeInfo;
    }

    public List<ConversionVolumeInfo> getDataVolumeInfos() {
        return dataVolumeInfos;
    }

    public void setDataVolumeInfos(List<ConversionVolumeInfo> dataVolumeInfos) {
        this.dataVolumeInfos = dataVolumeInfos;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public boolean isDstVmReady() {
        return dstVmReady;
    }

    public void setDstVmReady(boolean dstVmReady) {
        this.dstVmReady = dstVmReady;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public List<VolumeFilterInfo> getVolumeFilters() {
        return volumeFilters;
    }

    public void setVolumeFilters(List<VolumeFilterInfo> volumeFilters) {
        this.volumeFilters = volumeFilters;
    }

    public String getRootFileSystem() {
        return rootFileSystem;
    }

    public void setRootFileSystem(String rootFileSystem) {
        this.rootFileSystem = rootFileSystem;
    }

    public List<String> getVolumeUuids() {
        return volumeUuids;
    }

    public String getSrcTmpImageUUid() {
        return srcTmpImageUUid;
    }

    public String getTemplateUuid() {
        return templateUuid;
    }

    public StartVmInstanceSpec getBaseStartVmInstanceSpec() {
        return baseStartVmInstanceSpec;
    }

    // The host's volume flows size the new VM's volumes from these: the converted disks' sizes.
    @Override
    public long getRootDiskAllocateSize() {
        // With a root volume info, its virtual size is the root allocation. For example, a 40 GiB
        // converted root disk gives 42949672960 bytes whatever the base spec says.
        return rootVolumeInfo == null ? super.getRootDiskAllocateSize() : rootVolumeInfo.getVirtualSize();
    }

    @Override
    public Map<Integer, Long> getDataDiskSizes() {
        // Only null falls back to the base spec. An empty list gives an empty map.
        if (dataVolumeInfos == null) {
            return super.getDataDiskSizes();
        }
        // TreeMap keeps entries ordered by device id. For example, device 2 at 10 GiB and device 1
        // at 20 GiB come out as {1: 20 GiB, 2: 10 GiB}. A repeated device id keeps the later
        // volume's size.
        Map<Integer, Long> sizes = new TreeMap<>();
        dataVolumeInfos.forEach(info -> sizes.put(info.getDeviceId(), info.getVirtualSize()));
        return sizes;
    }
}
