package org.fenlario.v2v.kvm;

import java.util.List;

/**
 * Volumes of the VM to start, as ConvertBitsFlow's own setup() reads them.
 */
public class StartVmInstanceSpec {
    private VolumeSpec rootVolume;
    private List<VolumeSpec> dataVolumes;

    public VolumeSpec getRootVolume() {
        return rootVolume;
    }

    public List<VolumeSpec> getDataVolumes() {
        return dataVolumes;
    }
}
