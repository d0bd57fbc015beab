package org.fenlario.v2v;

import org.fenlario.header.vm.DeviceType;

/**
 * A device of a converted VM. deviceId is its index among the VM's devices (0 is the root volume).
 */
public class ConversionDeviceInfo {
    private int deviceId;
    private DeviceType type;
    private boolean virtioScsi;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public boolean isVirtioScsi() {
        return virtioScsi;
    }

    public void setVirtioScsi(boolean virtioScsi) {
        this.virtioScsi = virtioScsi;
    }
}
