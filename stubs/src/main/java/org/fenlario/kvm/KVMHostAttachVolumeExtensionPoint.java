// Stand-in for the absent cloud management server: called after a data volume was attached to a KVM host.
package org.fenlario.kvm;

public interface KVMHostAttachVolumeExtensionPoint {
    void afterAttachVolume(String hostUuid);
}
