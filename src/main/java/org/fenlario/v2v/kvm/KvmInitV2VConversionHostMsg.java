/*
 * Asks a conversion host to start one conversion task from a V2VConversionSpec. It holds the
 * host's SSH and agent details and the task uuid that later messages for the same task also carry.
 * The class has setters only, and KvmInitV2VConversionHostReply answers with the task name and
 * converted VM description.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.v2v.V2VConversionSpec;

/**
 * Starts a conversion task on a conversion host. Named by ConvertBitsFlow's own setup() only.
 */
public class KvmInitV2VConversionHostMsg extends NeedReplyMessage {
    /**
     * cacheInstall defaults to false.
     */
    private boolean cacheInstall;
    private String conversionHostUuid;
    private String hostManagementIp;
    private String hostSshUsername;
    private String hostSshPassword;
    /**
     * The SSH port is a boxed Integer and stays null if unset.
     */
    private Integer hostSshPort;
    private String agentUrl;
    /**
     * The task uuid names the task; KvmCancelV2VConvertionHostMsg and KvmConversionUploadMsg carry
     * the same field.
     */
    private String taskUuid;
    private V2VConversionSpec spec;

    public void setCacheInstall(boolean cacheInstall) {
        this.cacheInstall = cacheInstall;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }

    public void setHostManagementIp(String hostManagementIp) {
        this.hostManagementIp = hostManagementIp;
    }

    public void setHostSshUsername(String hostSshUsername) {
        this.hostSshUsername = hostSshUsername;
    }

    public void setHostSshPassword(String hostSshPassword) {
        this.hostSshPassword = hostSshPassword;
    }

    public void setHostSshPort(Integer hostSshPort) {
        this.hostSshPort = hostSshPort;
    }

    public void setAgentUrl(String agentUrl) {
        this.agentUrl = agentUrl;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public void setSpec(V2VConversionSpec spec) {
        this.spec = spec;
    }
}
