package org.fenlario.v2v;

/**
 * Chooses, per source volume, whether it is converted and how its converted volume is named.
 * deviceId holds the source device name, e.g. "vda", not a device index.
 */
public class VolumeFilterInfo {
    private String deviceId;
    private String displayName;
    private boolean skip;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }
}
