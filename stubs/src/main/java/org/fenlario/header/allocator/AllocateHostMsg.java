// Stand-in for the absent cloud management server: asks the host allocator for a host with the given capacity and networks.
package org.fenlario.header.allocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.vm.VmInstanceInventory;

public class AllocateHostMsg extends NeedReplyMessage {
    private VmInstanceInventory vmInstance;
    private long cpuCapacity;
    private long memoryCapacity;
    private long diskSize;
    private List<String> l3NetworkUuids = new ArrayList<>();
    private String allocatorStrategy;
    private String vmOperation;
    private List<String> softAvoidHostUuids = new ArrayList<>();
    private Set<String> requiredPrimaryStorageUuids = new HashSet<>();
    private Set<String> optionalPrimaryStorageUuids = new HashSet<>();

    public VmInstanceInventory getVmInstance() {
        return vmInstance;
    }

    public void setVmInstance(VmInstanceInventory vmInstance) {
        this.vmInstance = vmInstance;
    }

    public long getCpuCapacity() {
        return cpuCapacity;
    }

    public void setCpuCapacity(long cpuCapacity) {
        this.cpuCapacity = cpuCapacity;
    }

    public long getMemoryCapacity() {
        return memoryCapacity;
    }

    public void setMemoryCapacity(long memoryCapacity) {
        this.memoryCapacity = memoryCapacity;
    }

    public long getDiskSize() {
        return diskSize;
    }

    public void setDiskSize(long diskSize) {
        this.diskSize = diskSize;
    }

    public List<String> getL3NetworkUuids() {
        return l3NetworkUuids;
    }

    public void setL3NetworkUuids(List<String> l3NetworkUuids) {
        this.l3NetworkUuids = l3NetworkUuids;
    }

    public String getAllocatorStrategy() {
        return allocatorStrategy;
    }

    public void setAllocatorStrategy(String allocatorStrategy) {
        this.allocatorStrategy = allocatorStrategy;
    }

    public String getVmOperation() {
        return vmOperation;
    }

    public void setVmOperation(String vmOperation) {
        this.vmOperation = vmOperation;
    }

    public List<String> getSoftAvoidHostUuids() {
        return softAvoidHostUuids;
    }

    public void setSoftAvoidHostUuids(List<String> softAvoidHostUuids) {
        this.softAvoidHostUuids = softAvoidHostUuids;
    }

    public Set<String> getRequiredPrimaryStorageUuids() {
        return requiredPrimaryStorageUuids;
    }

    public Set<String> getOptionalPrimaryStorageUuids() {
        return optionalPrimaryStorageUuids;
    }

    public void addRequiredPrimaryStorageUuid(String uuid) {
        requiredPrimaryStorageUuids.add(uuid);
    }
    public void addOptionalPrimaryStorageUuids(Set<String> uuids) {
        optionalPrimaryStorageUuids.addAll(uuids);
    }
}
