package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

/**
 * Adds a conversion host on an existing host. hostUuid and storagePath are required; type is the
 * v2v type, e.g. "KVM" or "VMWARE". A null resourceUuid lets the service generate the uuid.
 */
public class APIAddV2VConversionHostMsg extends APIMessage {
    private String name;
    private String description;
    @APIParam
    private String hostUuid;
    @APIParam
    private String storagePath;
    @APIParam
    private String type;
    private String resourceUuid;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }
}
