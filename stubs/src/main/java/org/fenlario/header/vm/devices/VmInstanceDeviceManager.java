// Stand-in for the absent cloud management server: records the guest bus address of VM devices.
package org.fenlario.header.vm.devices;

public interface VmInstanceDeviceManager {
    void createOrUpdateVmDeviceAddress(String resourceUuid, DeviceAddress address, String vmInstanceUuid, String metadata, String metadataClass);
}
