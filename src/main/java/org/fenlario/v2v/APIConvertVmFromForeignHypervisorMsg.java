/*
 * Plain API request describing one VM conversion: the source url, the conversion host, where the
 * new VM is placed (zone, cluster, host, primary storage, L3 networks) and how to convert it. It
 * has no logic; every field is a property with a getter and setter. APIParam marks six fields, and
 * a resourceType on it names the resource type a uuid refers to. Three fields start with values
 * rather than null: strategy, convertStrategy and volumeFilters.
 */
package org.fenlario.v2v;

import java.util.ArrayList;
import java.util.List;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

/**
 * Converts the VM named by url ("qemu..." for libvirt sources, "vmware://{vmUuid}" for vCenter
 * sources) on a conversion host and creates it on the given primary storage and L3 networks.
 * url, conversionHostUuid, primaryStorageUuid, l3NetworkUuids, cpuNum and memorySize are required
 * (the new VM takes its cpu and memory from them, not from the source). The job runs as a long job
 * whose name defaults to "V2V-" plus the VM name.
 */
public class APIConvertVmFromForeignHypervisorMsg extends APIMessage {
    /**
     * Kept out of logs because a URI may embed credentials.
     */
    @APIParam
    @NoLogging(type = NoLogging.Type.Uri)
    private String url;
    /**
     * Optional and without APIParam, like description; null when not given.
     */
    private String name;
    private String description;
    /**
     * Unlike hostUuid and clusterUuid below, this uuid is tied to V2VConversionHostVO through its
     * APIParam resourceType.
     */
    @APIParam(resourceType = V2VConversionHostVO.class)
    private String conversionHostUuid;
    /**
     * NoLogging without a type keeps the key out of logs; it has no APIParam, so it may be null.
     */
    @NoLogging
    private String sshPrivKey;
    /**
     * Boxed, so a request that omits it holds null rather than 0.
     */
    @APIParam
    private Integer cpuNum;
    /**
     * Also boxed; null marks it as not given.
     */
    @APIParam
    private Long memorySize;
    /**
     * Optional placement fields without APIParam; each is null when not given.
     */
    private String zoneUuid;
    private String clusterUuid;
    private String hostUuid;
    /**
     * Its APIParam names PrimaryStorageVO as the resource type of this uuid.
     */
    @APIParam(resourceType = PrimaryStorageVO.class)
    private String primaryStorageUuid;
    /**
     * A list of uuids whose APIParam names L3NetworkVO as the resource type.
     */
    @APIParam(resourceType = L3NetworkVO.class)
    private List<String> l3NetworkUuids;
    private String defaultL3NetworkUuid;
    private String platform;
    private String type;
    /**
     * A V2VStrategy name.
     */
    private String strategy = V2VStrategy.InstantStart.toString();
    /**
     * A V2VConvertStrategy name.
     */
    private String convertStrategy = V2VConvertStrategy.CapacityOptimized.toString();
    private String rootFileSystem;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean pauseVm;
    /**
     * Starts as an empty ArrayList, so a request that never sets filters still returns a list;
     * setVolumeFilters can replace it with null.
     */
    private List<VolumeFilterInfo> volumeFilters = new ArrayList<>();
    /**
     * Null leaves the long job to its default name.
     */
    private String longJobName;
    private String longJobDescription;
    /**
     * Optional; this class assigns no uuid when it is null.
     */
    private String resourceUuid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this request.
     */
    public List<String> getL3NetworkUuids() {
        return l3NetworkUuids;
    }

    public void setL3NetworkUuids(List<String> l3NetworkUuids) {
        this.l3NetworkUuids = l3NetworkUuids;
    }

    public String getDefaultL3NetworkUuid() {
        return defaultL3NetworkUuid;
    }

    public void setDefaultL3NetworkUuid(String defaultL3NetworkUuid) {
        this.defaultL3NetworkUuid = defaultL3NetworkUuid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The name is kept as a plain string; nothing in this class checks it against V2VStrategy.
     */
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * Likewise unchecked here against V2VConvertStrategy.
     */
    public String getConvertStrategy() {
        return convertStrategy;
    }

    public void setConvertStrategy(String convertStrategy) {
        this.convertStrategy = convertStrategy;
    }

    public String getRootFileSystem() {
        return rootFileSystem;
    }

    public void setRootFileSystem(String rootFileSystem) {
        this.rootFileSystem = rootFileSystem;
    }

    public boolean isPauseVm() {
        return pauseVm;
    }

    public void setPauseVm(boolean pauseVm) {
        this.pauseVm = pauseVm;
    }

    /**
     * Returns the live list, so adding filters to it changes this request.
     */
    public List<VolumeFilterInfo> getVolumeFilters() {
        return volumeFilters;
    }

    public void setVolumeFilters(List<VolumeFilterInfo> volumeFilters) {
        this.volumeFilters = volumeFilters;
    }

    public String getLongJobName() {
        return longJobName;
    }

    public void setLongJobName(String longJobName) {
        this.longJobName = longJobName;
    }

    public String getLongJobDescription() {
        return longJobDescription;
    }

    public void setLongJobDescription(String longJobDescription) {
        this.longJobDescription = longJobDescription;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }
}
