/*
 * Tests two rules without booting the platform: the text that V2VConvertUrlBuilder builds for a
 * vCenter VM, and how matchConversionCacheToVmwareDevices pairs converted disks with the vCenter's
 * devices. The matching method is not public, so match calls it through reflection on
 * VMwareV2VBase$6$7.
 */
package org.fenlario.v2v.vmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.v2v.ConversionDeviceInfo;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.vmware.ZStackVmwareVirtualDevice;
import org.junit.Test;

/** The virt-v2v URL of a vCenter VM and the matching of converted disks to the vCenter's devices. */
public class VMwareConvertRulesTest {
    /**
     * Fixed builder values that each test overrides where it needs to.
     */
    private static VMwareV2VBase.V2VConvertUrlBuilder builder() {
        return new VMwareV2VBase.V2VConvertUrlBuilder().username("admin@vsphere.local").domain("127.0.0.10")
                .dataCenterName("Data Center").clusterName("cluster-1").hostname("esx-1");
    }

    @Test
    public void theUrlEscapesTheUserAndThePath() throws Exception {
        // '@' in the user becomes %40 and the space in the datacenter name becomes %20, while the
        // '@' before the domain stays literal.
        assertEquals("admin%40vsphere.local@127.0.0.10/Data%20Center/cluster-1/esx-1", builder().build());
    }

    @Test(expected = CloudRuntimeException.class)
    public void aVmFoundInNoDatacenterGivesNoUrl() throws Exception {
        // A null datacenter name makes build throw CloudRuntimeException.
        builder().dataCenterName(null).build();
    }

    /**
     * Builds convertedDisks volume entries with device ids 0 to n-1 and matches them against the
     * given SDK devices.
     */
    private static List<ConversionDeviceInfo> match(int convertedDisks, ZStackVmwareVirtualDevice... sdkDevices) throws Exception {
        List<ConversionDeviceInfo> devices = new ArrayList<>();
        for (int i = 0; i < convertedDisks; i++) {
            ConversionVolumeInfo disk = new ConversionVolumeInfo();
            disk.setDeviceId(i);
            devices.add(disk);
        }
        Method m = VMwareV2VBase$6$7.class.getDeclaredMethod("matchConversionCacheToVmwareDevices", List.class, List.class);
        m.setAccessible(true);
        // The instance is built with three nulls, so the matching must not need them; the cast is
        // unchecked.
        return (List<ConversionDeviceInfo>) m.invoke(new VMwareV2VBase$6$7(null, null, null), devices, Arrays.asList(sdkDevices));
    }

    @Test
    public void convertedDisksTakeTheVCenterDiskIdsInOrderAndCdRomsFollow() throws Exception {
        // Disks 0 and 2 (the second with virtio-scsi set) take the two converted disks in order,
        // and the CD-ROM with id 3000 is appended as a third entry.
        List<ConversionDeviceInfo> devices = match(2, new ZStackVmwareVirtualDevice(DeviceType.Disk, 0, false),
                new ZStackVmwareVirtualDevice(DeviceType.CdRom, 3000, false), new ZStackVmwareVirtualDevice(DeviceType.Disk, 2, true));
        assertEquals(3, devices.size());
        assertEquals(0, devices.get(0).getDeviceId());
        assertEquals(2, devices.get(1).getDeviceId());
        assertTrue(devices.get(1).isVirtioScsi());
        assertEquals(DeviceType.CdRom, devices.get(2).getType());
        assertEquals(3000, devices.get(2).getDeviceId());
    }

    @Test
    public void anotherDiskCountLeavesTheConvertedDisksAsTheyAre() throws Exception {
        // One vCenter disk against two converted disks: nothing is matched, the ids stay 0 and 1,
        // and no CD-ROM is appended.
        List<ConversionDeviceInfo> devices = match(2, new ZStackVmwareVirtualDevice(DeviceType.Disk, 5, true),
                new ZStackVmwareVirtualDevice(DeviceType.CdRom, 3000, false));
        assertEquals(2, devices.size());
        assertEquals(1, devices.get(1).getDeviceId());
    }
}
