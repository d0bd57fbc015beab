package org.fenlario.v2v.kvm;

/**
 * One volume of a StartVmInstanceSpec.
 */
public class VolumeSpec {
    private String volumeUuid;

    public String getVolumeUuid() {
        return volumeUuid;
    }
}
