// Stand-in for the absent cloud management server: vCenter helpers. The real ones talk SOAP to a live vCenter, which cannot be had here; these answer from the vCenters of the environment file and the database.
package org.fenlario.vmware;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vmware.vim25.mo.VirtualMachine;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vm.VmInstanceVO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.fenlario.vmware.VCenterEnvironment.array;
import static org.fenlario.vmware.VCenterEnvironment.string;

public class VMwareHelper {
    private static final String DEFAULT_VDDK_VERSION = "6.5";

    /**
     * Logs in with the credentials of the row; fails like a refused login when the vCenter is
     * unknown or the credentials are not the vCenter's.
     */
    public static VCenterServiceInstance getVCenterServiceInstance(VCenterVO vCenterVO) throws RemoteException {
        JsonObject vc = Platform.getComponent(VCenterEnvironment.class).findVCenter(vCenterVO.getUuid());
        if (vc == null || !string(vc, "domainName").equals(vCenterVO.getDomainName())) {
            throw new RemoteException(String.format("cannot connect to vCenter %s", vCenterVO.getDomainName()));
        }
        if (!string(vc, "userName").equals(vCenterVO.getUserName()) || !string(vc, "password").equals(vCenterVO.getPassword())) {
            throw new RemoteException(String.format("login to vCenter %s failed: incorrect user name or password", vCenterVO.getDomainName()));
        }
        return new VCenterServiceInstance(vc);
    }

    /**
     * The cloud uuid of a vCenter VM, or null when the cloud does not know the VM.
     */
    public static String getZstackVmUuid(VirtualMachine vm) {
        String uuid = VCenterEnvironment.cloudUuid(vm.getInstanceUuid());
        return uuid != null && Platform.getComponent(DatabaseFacade.class).isExist(uuid, VmInstanceVO.class) ? uuid : null;
    }

    /**
     * The name of a vCenter cluster as vCenter reports it (escaped like ManagedEntity names).
     */
    public static String getClusterName(String clusterUuid) {
        VCenterClusterVO cluster = Platform.getComponent(DatabaseFacade.class).findByUuid(clusterUuid, VCenterClusterVO.class);
        if (cluster == null) {
            throw new OperationFailureException(Platform.operr("no vCenter cluster[uuid:%s]", clusterUuid));
        }
        return new com.vmware.vim25.mo.ManagedEntity(cluster.getName()).getName();
    }

    /**
     * The disks of the VM ordered by device id (the root disk has 0), then its CD-ROMs; null for an
     * unknown vCenter or VM.
     */
    public static List<ZStackVmwareVirtualDevice> getOrderedVirtualDevice(String vCenterUuid, String vmUuid) {
        JsonObject vc = Platform.getComponent(VCenterEnvironment.class).findVCenter(vCenterUuid);
        JsonObject vm = vc == null ? null : VCenterEnvironment.findVm(vc, vmUuid);
        if (vm == null) {
            return null;
        }
        List<ZStackVmwareVirtualDevice> devices = new ArrayList<>();
        for (JsonElement d : array(vm, "devices")) {
            JsonObject device = d.getAsJsonObject();
            devices.add(new ZStackVmwareVirtualDevice(DeviceType.valueOf(string(device, "type")),
                    device.get("deviceId").getAsInt(), device.has("virtioScsi") && device.get("virtioScsi").getAsBoolean()));
        }
        devices.sort(Comparator.comparing((ZStackVmwareVirtualDevice it) -> it.getType() != DeviceType.Disk)
                .thenComparing(ZStackVmwareVirtualDevice::getDeviceId));
        return devices;
    }

    /**
     * The VDDK version that suits the ESX host ("8.0" for ESX 8, "7.0" for ESX 7, else "6.5");
     * "6.5" when the host or its version is unknown.
     */
    public static String getAdaptedVddkVersion(ESXHostVO esxHostVO, VCenterVO vCenterVO) {
        String version = esxHostVO == null ? null : esxHostVO.getEsxVersion();
        if (version == null || !version.matches("\\d+(\\..*)?")) {
            return DEFAULT_VDDK_VERSION;
        }
        int major = Integer.parseInt(version.split("\\.")[0]);
        return major >= 8 ? "8.0" : major == 7 ? "7.0" : DEFAULT_VDDK_VERSION;
    }
}
