// Stand-in for the absent cloud management server: what the VM-creation flows share; kept as JSON in a long job's data, so every field is plain data.
package org.fenlario.header.vm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.volume.VolumeInventory;

public class VmInstanceSpec implements Serializable {
    private VmInstanceInventory vmInventory;
    private List<VmNicSpec> l3Networks = new ArrayList<>();
    private List<HostName> hostnames = new ArrayList<>();
    private List<CdRomSpec> cdRomSpecs = new ArrayList<>();
    private VmInstanceConstant.VmOperation currentVmOperation;
    private VmCreationStrategy strategy;
    private String hostAllocatorStrategy;
    private String requiredHostUuid;
    private List<String> softAvoidHostUuids = new ArrayList<>();
    private String requiredPrimaryStorageUuidForRootVolume;
    private String requiredPrimaryStorageUuidForDataVolume;
    private List<String> candidatePrimaryStorageUuidsForRootVolume = new ArrayList<>();
    private List<String> candidatePrimaryStorageUuidsForDataVolume = new ArrayList<>();
    /** virtual size of the root volume the creation flows make */
    private long rootDiskAllocateSize;
    /** device id to virtual size of each data volume the creation flows make */
    private Map<Integer, Long> dataDiskSizes = new TreeMap<>();
    private HostInventory destHost;
    private String allocatedPrimaryStorageUuidForRootVolume;
    private String allocatedPrimaryStorageUuidForDataVolume;
    private VolumeInventory destRootVolume;
    private List<VolumeInventory> destDataVolumes = new ArrayList<>();
    private List<VmNicInventory> destNics = new ArrayList<>();
    private boolean instantiateResourcesSuccess;
    private boolean instantiateResourcesSkipExisting;
    private String bootMode;
    private List<String> bootOrders;
    private String consolePassword;
    private boolean usbRedirect;
    private boolean enableSecurityElement;
    private boolean createPaused;
    private List<String> userdataList;

    public VmInstanceInventory getVmInventory() {
        return vmInventory;
    }

    public void setVmInventory(VmInstanceInventory vmInventory) {
        this.vmInventory = vmInventory;
    }

    public List<VmNicSpec> getL3Networks() {
        return l3Networks;
    }

    public void setL3Networks(List<VmNicSpec> l3Networks) {
        this.l3Networks = l3Networks;
    }

    public List<HostName> getHostnames() {
        return hostnames;
    }

    public void setHostnames(List<HostName> hostnames) {
        this.hostnames = hostnames;
    }

    public List<CdRomSpec> getCdRomSpecs() {
        return cdRomSpecs;
    }

    public void setCdRomSpecs(List<CdRomSpec> cdRomSpecs) {
        this.cdRomSpecs = cdRomSpecs;
    }

    public VmInstanceConstant.VmOperation getCurrentVmOperation() {
        return currentVmOperation;
    }

    public void setCurrentVmOperation(VmInstanceConstant.VmOperation currentVmOperation) {
        this.currentVmOperation = currentVmOperation;
    }

    public VmCreationStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(VmCreationStrategy strategy) {
        this.strategy = strategy;
    }

    public String getHostAllocatorStrategy() {
        return hostAllocatorStrategy;
    }

    public void setHostAllocatorStrategy(String hostAllocatorStrategy) {
        this.hostAllocatorStrategy = hostAllocatorStrategy;
    }

    public String getRequiredHostUuid() {
        return requiredHostUuid;
    }

    public void setRequiredHostUuid(String requiredHostUuid) {
        this.requiredHostUuid = requiredHostUuid;
    }

    public List<String> getSoftAvoidHostUuids() {
        return softAvoidHostUuids;
    }

    public void setSoftAvoidHostUuids(List<String> softAvoidHostUuids) {
        this.softAvoidHostUuids = softAvoidHostUuids;
    }

    public String getRequiredPrimaryStorageUuidForRootVolume() {
        return requiredPrimaryStorageUuidForRootVolume;
    }

    public void setRequiredPrimaryStorageUuidForRootVolume(String requiredPrimaryStorageUuidForRootVolume) {
        this.requiredPrimaryStorageUuidForRootVolume = requiredPrimaryStorageUuidForRootVolume;
    }

    public String getRequiredPrimaryStorageUuidForDataVolume() {
        return requiredPrimaryStorageUuidForDataVolume;
    }

    public void setRequiredPrimaryStorageUuidForDataVolume(String requiredPrimaryStorageUuidForDataVolume) {
        this.requiredPrimaryStorageUuidForDataVolume = requiredPrimaryStorageUuidForDataVolume;
    }

    public List<String> getCandidatePrimaryStorageUuidsForRootVolume() {
        return candidatePrimaryStorageUuidsForRootVolume;
    }

    public void setCandidatePrimaryStorageUuidsForRootVolume(List<String> candidatePrimaryStorageUuidsForRootVolume) {
        this.candidatePrimaryStorageUuidsForRootVolume = candidatePrimaryStorageUuidsForRootVolume;
    }

    public List<String> getCandidatePrimaryStorageUuidsForDataVolume() {
        return candidatePrimaryStorageUuidsForDataVolume;
    }

    public void setCandidatePrimaryStorageUuidsForDataVolume(List<String> candidatePrimaryStorageUuidsForDataVolume) {
        this.candidatePrimaryStorageUuidsForDataVolume = candidatePrimaryStorageUuidsForDataVolume;
    }

    public long getRootDiskAllocateSize() {
        return rootDiskAllocateSize;
    }

    public void setRootDiskAllocateSize(long rootDiskAllocateSize) {
        this.rootDiskAllocateSize = rootDiskAllocateSize;
    }

    public Map<Integer, Long> getDataDiskSizes() {
        return dataDiskSizes;
    }

    public void setDataDiskSizes(Map<Integer, Long> dataDiskSizes) {
        this.dataDiskSizes = dataDiskSizes;
    }

    public HostInventory getDestHost() {
        return destHost;
    }

    public void setDestHost(HostInventory destHost) {
        this.destHost = destHost;
    }

    public String getAllocatedPrimaryStorageUuidForRootVolume() {
        return allocatedPrimaryStorageUuidForRootVolume;
    }

    public void setAllocatedPrimaryStorageUuidForRootVolume(String allocatedPrimaryStorageUuidForRootVolume) {
        this.allocatedPrimaryStorageUuidForRootVolume = allocatedPrimaryStorageUuidForRootVolume;
    }

    public String getAllocatedPrimaryStorageUuidForDataVolume() {
        return allocatedPrimaryStorageUuidForDataVolume;
    }

    public void setAllocatedPrimaryStorageUuidForDataVolume(String allocatedPrimaryStorageUuidForDataVolume) {
        this.allocatedPrimaryStorageUuidForDataVolume = allocatedPrimaryStorageUuidForDataVolume;
    }

    public VolumeInventory getDestRootVolume() {
        return destRootVolume;
    }

    public void setDestRootVolume(VolumeInventory destRootVolume) {
        this.destRootVolume = destRootVolume;
    }

    public List<VolumeInventory> getDestDataVolumes() {
        return destDataVolumes;
    }

    public void setDestDataVolumes(List<VolumeInventory> destDataVolumes) {
        this.destDataVolumes = destDataVolumes;
    }

    public List<VmNicInventory> getDestNics() {
        return destNics;
    }

    public void setDestNics(List<VmNicInventory> destNics) {
        this.destNics = destNics;
    }

    public boolean isInstantiateResourcesSuccess() {
        return instantiateResourcesSuccess;
    }

    public void setInstantiateResourcesSuccess(boolean instantiateResourcesSuccess) {
        this.instantiateResourcesSuccess = instantiateResourcesSuccess;
    }

    public boolean isInstantiateResourcesSkipExisting() {
        return instantiateResourcesSkipExisting;
    }

    public void setInstantiateResourcesSkipExisting(boolean instantiateResourcesSkipExisting) {
        this.instantiateResourcesSkipExisting = instantiateResourcesSkipExisting;
    }

    public String getBootMode() {
        return bootMode;
    }

    public void setBootMode(String bootMode) {
        this.bootMode = bootMode;
    }

    public List<String> getBootOrders() {
        return bootOrders;
    }

    public void setBootOrders(List<String> bootOrders) {
        this.bootOrders = bootOrders;
    }

    public String getConsolePassword() {
        return consolePassword;
    }

    public void setConsolePassword(String consolePassword) {
        this.consolePassword = consolePassword;
    }

    public boolean isUsbRedirect() {
        return usbRedirect;
    }

    public void setUsbRedirect(boolean usbRedirect) {
        this.usbRedirect = usbRedirect;
    }

    public boolean isEnableSecurityElement() {
        return enableSecurityElement;
    }

    public void setEnableSecurityElement(boolean enableSecurityElement) {
        this.enableSecurityElement = enableSecurityElement;
    }

    public boolean isCreatePaused() {
        return createPaused;
    }

    public void setCreatePaused(boolean createPaused) {
        this.createPaused = createPaused;
    }

    public List<String> getUserdataList() {
        return userdataList;
    }

    public void setUserdataList(List<String> userdataList) {
        this.userdataList = userdataList;
    }

    public static class HostName implements Serializable {
        private String l3NetworkUuid;
        private String hostname;
        public String getL3NetworkUuid() {
            return l3NetworkUuid;
        }
        public void setL3NetworkUuid(String l3NetworkUuid) {
            this.l3NetworkUuid = l3NetworkUuid;
        }
        public String getHostname() {
            return hostname;
        }
        public void setHostname(String hostname) {
            this.hostname = hostname;
        }
    }
    public static class CdRomSpec implements Serializable {
        private String uuid;
        private int deviceId;
        public String getUuid() {
            return uuid;
        }
        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
        public int getDeviceId() {
            return deviceId;
        }
        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }
    }
}
