/*
 * Asks for the converted volumes of one task to be uploaded from a conversion host to primary
 * storage. It carries the conversion spec, the task uuid, and what is needed to reach the host
 * over SSH and its agent. The class has setters only, so the sender fills it, and the answer
 * arrives as a KvmConversionUploadReply.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.v2v.V2VConversionSpec;

/**
 * Uploads converted volumes to primary storage. Named by ConvertBitsFlow's own setup() only.
 */
public class KvmConversionUploadMsg extends NeedReplyMessage {
    private V2VConversionSpec spec;
    private String conversionHostUuid;
    /**
     * These fields have the same names as V2VConversionHostVO's transient fields. This class
     * stores whatever the sender copies into them.
     */
    private String hostManagementIp;
    private String hostSshUsername;
    private String hostSshPassword;
    /**
     * The port is boxed, so it stays null if the sender never sets it.
     */
    private Integer hostSshPort;
    private String agentUrl;
    /**
     * cacheInstall defaults to false.
     */
    private boolean cacheInstall;
    private String taskUuid;

    public void setSpec(V2VConversionSpec spec) {
        this.spec = spec;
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

    public void setCacheInstall(boolean cacheInstall) {
        this.cacheInstall = cacheInstall;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }
}
