// Stand-in for the absent cloud management server: reserves space on a primary storage (or, as a dry run, checks that one has it).
package org.fenlario.header.storage.primary;

import java.util.List;
import org.fenlario.header.message.NeedReplyMessage;

public class AllocatePrimaryStorageSpaceMsg extends NeedReplyMessage {
    private long size;
    private boolean dryRun;
    private String purpose;
    private String allocationStrategy;
    private List<String> candidatePrimaryStorageUuids;
    private String requiredPrimaryStorageUuid;
    private String requiredHostUuid;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getAllocationStrategy() {
        return allocationStrategy;
    }

    public void setAllocationStrategy(String allocationStrategy) {
        this.allocationStrategy = allocationStrategy;
    }

    public List<String> getCandidatePrimaryStorageUuids() {
        return candidatePrimaryStorageUuids;
    }

    public void setCandidatePrimaryStorageUuids(List<String> candidatePrimaryStorageUuids) {
        this.candidatePrimaryStorageUuids = candidatePrimaryStorageUuids;
    }

    public String getRequiredPrimaryStorageUuid() {
        return requiredPrimaryStorageUuid;
    }

    public void setRequiredPrimaryStorageUuid(String requiredPrimaryStorageUuid) {
        this.requiredPrimaryStorageUuid = requiredPrimaryStorageUuid;
    }

    public String getRequiredHostUuid() {
        return requiredHostUuid;
    }

    public void setRequiredHostUuid(String requiredHostUuid) {
        this.requiredHostUuid = requiredHostUuid;
    }
}
