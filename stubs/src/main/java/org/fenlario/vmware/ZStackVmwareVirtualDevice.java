// Stand-in for the absent cloud management server: a disk or CD-ROM of a vCenter VM, with its cloud device id.
package org.fenlario.vmware;

import org.fenlario.header.vm.DeviceType;

public class ZStackVmwareVirtualDevice {
    private final DeviceType type;
    private final int deviceId;
    private final boolean virtioScsi;

    public ZStackVmwareVirtualDevice(DeviceType type, int deviceId, boolean virtioScsi) {
        this.type = type;
        this.deviceId = deviceId;
        this.virtioScsi = virtioScsi;
    }

    public DeviceType getType() {
        return type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isVirtioScsi() {
        return virtioScsi;
    }
}
