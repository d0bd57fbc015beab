/*
 * Internal form of a conversion request: the API request's fields plus system and user tags, an
 * account uuid, an allocator strategy, the long job uuid, a reserve size, and the spec and source
 * VM info filled in as the job runs. It has no logic; every field is a plain property with a
 * getter and setter. Unlike the API request, nothing starts with a value: objects are null,
 * reserveSize is 0 and pauseVm is false until set.
 */
package org.fenlario.v2v;

import java.util.List;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

/**
 * The conversion request the long job sends to the v2v service. It is also the long job's data:
 * it is stored as JSON and reloaded, together with the conversion spec and the source VM info
 * saved while the job runs.
 */
public class ConvertVmFromForeignHypervisorMsg extends NeedReplyMessage {
    /**
     * Kept out of logs like the API request's url, since its NoLogging type is Uri.
     */
    @NoLogging(type = NoLogging.Type.Uri)
    private String url;
    private String name;
    private String description;
    private String conversionHostUuid;
    /**
     * NoLogging keeps the key out of logs.
     */
    @NoLogging
    private String sshPrivKey;
    /**
     * Boxed, so null when not given.
     */
    private Integer cpuNum;
    private Long memorySize;
    private String zoneUuid;
    private String clusterUuid;
    private String hostUuid;
    private String primaryStorageUuid;
    private List<String> l3NetworkUuids;
    private String defaultL3NetworkUuid;
    private String platform;
    private String type;
    /**
     * Null unless copied in, whereas the API request starts it as the name of
     * V2VStrategy.InstantStart.
     */
    private String strategy;
    /**
     * Null unless copied in; the API request starts it as V2VConvertStrategy.CapacityOptimized.
     */
    private String convertStrategy;
    private String rootFileSystem;
    /**
     * A primitive, so false when never set.
     */
    private boolean pauseVm;
    /**
     * Null by default, not an empty list as in the API request, so readers must allow for null.
     */
    private List<VolumeFilterInfo> volumeFilters;
    /**
     * Tag strings, null unless set.
     */
    private List<String> systemTags;
    private List<String> userTags;
    /**
     * Null unless set; nothing in this class generates one.
     */
    private String resourceUuid;
    private String accountUuid;
    private String allocatorStrategy;
    /**
     * CancelConvertVmFromForeignHypervisorMsg reads the job to cancel from this field of its
     * targetMsg.
     */
    private String longJobUuid;
    /**
     * 0 means not known yet.
     */
    private long reserveSize;
    /**
     * Null until the running job sets it; CancelConvertBitsFromForeignHypervisorMsg carries a spec
     * of this same type.
     */
    private V2VConversionSpec spec;
    /**
     * Null until the running job saves the source VM's info.
     */
    private VmInfo srcVmInfo;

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
     * Returns the stored list itself, so a caller's changes show in this message.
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

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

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
     * May return null, since the field has no default.
     */
    public List<VolumeFilterInfo> getVolumeFilters() {
        return volumeFilters;
    }

    public void setVolumeFilters(List<VolumeFilterInfo> volumeFilters) {
        this.volumeFilters = volumeFilters;
    }

    /**
     * Returns the stored list or null; changes made to it show in this message.
     */
    public List<String> getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(List<String> systemTags) {
        this.systemTags = systemTags;
    }

    public List<String> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<String> userTags) {
        this.userTags = userTags;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getAllocatorStrategy() {
        return allocatorStrategy;
    }

    public void setAllocatorStrategy(String allocatorStrategy) {
        this.allocatorStrategy = allocatorStrategy;
    }

    public String getLongJobUuid() {
        return longJobUuid;
    }

    public void setLongJobUuid(String longJobUuid) {
        this.longJobUuid = longJobUuid;
    }

    public long getReserveSize() {
        return reserveSize;
    }

    /**
     * Any long is accepted; passing 0 returns it to the not-known state.
     */
    public void setReserveSize(long reserveSize) {
        this.reserveSize = reserveSize;
    }

    /**
     * Returns the stored spec object, not a copy, so changes made through it show in this message.
     */
    public V2VConversionSpec getSpec() {
        return spec;
    }

    public void setSpec(V2VConversionSpec spec) {
        this.spec = spec;
    }

    public VmInfo getSrcVmInfo() {
        return srcVmInfo;
    }

    /**
     * Replaces the saved source VM info outright; passing null clears it.
     */
    public void setSrcVmInfo(VmInfo srcVmInfo) {
        this.srcVmInfo = srcVmInfo;
    }
}
