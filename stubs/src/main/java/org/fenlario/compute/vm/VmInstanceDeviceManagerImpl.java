// Stand-in for the absent cloud management server: keeps the guest bus address of VM devices as VmInstanceDeviceAddressVO rows.
package org.fenlario.compute.vm;

import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.vm.devices.DeviceAddress;
import org.fenlario.header.vm.devices.VmInstanceDeviceAddressVO;
import org.fenlario.header.vm.devices.VmInstanceDeviceAddressVO_;
import org.fenlario.header.vm.devices.VmInstanceDeviceManager;
import org.springframework.beans.factory.annotation.Autowired;

public class VmInstanceDeviceManagerImpl implements VmInstanceDeviceManager {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public synchronized void createOrUpdateVmDeviceAddress(String resourceUuid, DeviceAddress address, String vmInstanceUuid, String metadata, String metadataClass) {
        VmInstanceDeviceAddressVO vo = Q.New(VmInstanceDeviceAddressVO.class).eq(VmInstanceDeviceAddressVO_.resourceUuid, resourceUuid)
                .eq(VmInstanceDeviceAddressVO_.vmInstanceUuid, vmInstanceUuid).find();
        if (vo == null) {
            vo = new VmInstanceDeviceAddressVO();
            vo.setResourceUuid(resourceUuid);
            vo.setVmInstanceUuid(vmInstanceUuid);
        }
        vo.setDeviceAddress(address.toString());
        vo.setMetadata(metadata);
        vo.setMetadataClass(metadataClass);
        if (vo.getId() == 0) {
            dbf.persist(vo);
        } else {
            dbf.update(vo);
        }
    }
}
