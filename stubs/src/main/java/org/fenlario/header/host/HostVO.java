// Stand-in for the absent cloud management server: a host row, with the capacity the host allocator hands out.
package org.fenlario.header.host;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public class HostVO extends HostAO {
    private int cpuNum;
    private int availableCpuNum;
    private long memorySize;
    private long availableMemorySize;

    public int getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public int getAvailableCpuNum() {
        return availableCpuNum;
    }

    public void setAvailableCpuNum(int availableCpuNum) {
        this.availableCpuNum = availableCpuNum;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public long getAvailableMemorySize() {
        return availableMemorySize;
    }

    public void setAvailableMemorySize(long availableMemorySize) {
        this.availableMemorySize = availableMemorySize;
    }
}
