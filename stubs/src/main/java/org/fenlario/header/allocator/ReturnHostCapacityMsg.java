// Stand-in for the absent cloud management server: gives allocated CPU and memory back to a host.
package org.fenlario.header.allocator;

import org.fenlario.header.message.NeedReplyMessage;

public class ReturnHostCapacityMsg extends NeedReplyMessage {
    private String hostUuid;
    private long cpuCapacity;
    private long memoryCapacity;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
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
}
