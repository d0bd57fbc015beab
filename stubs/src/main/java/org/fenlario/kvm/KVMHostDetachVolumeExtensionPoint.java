// Stand-in for the absent cloud management server: called after a data volume was detached from a KVM host.
package org.fenlario.kvm;

public interface KVMHostDetachVolumeExtensionPoint {
    void afterDetachVolume(String hostUuid);
}
