// Stand-in for the absent cloud management server: a stand-in-only API through which the hypervisor side reports a VM's state (as when a VM is started or stopped outside the cloud, e.g. in vCenter); answered by an APIReportVmStateEvent holding the VM.
package org.fenlario.header.vm;

import org.fenlario.header.message.APIMessage;

public class APIReportVmStateMsg extends APIMessage {
    private String uuid;
    private String state;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
