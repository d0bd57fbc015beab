package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class VolumeFilterHelperTest {
    private static VolumeFilterInfo filter(String deviceId, String displayName) {
        VolumeFilterInfo info = new VolumeFilterInfo();
        info.setDeviceId(deviceId);
        info.setDisplayName(displayName);
        return info;
    }

    private static ConversionVolumeInfo volume(String deviceName) {
        ConversionVolumeInfo info = new ConversionVolumeInfo();
        info.setDeviceName(deviceName);
        return info;
    }

    @Test
    public void aFilterRenamesTheVolumeOfItsDeviceName() {
        VolumeFilterHelper helper = VolumeFilterHelper.getVolumeFilters(Arrays.asList(filter("vdb", "logs"), filter("vdc", null)));

        assertEquals("logs", helper.buildVolumeName(volume("vdb"), "DATA-vdb"));
        assertEquals("DATA-vdc", helper.buildVolumeName(volume("vdc"), "DATA-vdc"));
        assertEquals("DATA-vdd", helper.buildVolumeName(volume("vdd"), "DATA-vdd"));
        assertEquals("DATA-vdb", VolumeFilterHelper.getVolumeFilters(null).buildVolumeName(volume("vdb"), "DATA-vdb"));
    }

    @Test(expected = IllegalStateException.class)
    public void twoFiltersForOneDeviceAreRefused() {
        VolumeFilterHelper.getVolumeFilters(Arrays.asList(filter("vdb", "a"), filter("vdb", "b")));
    }
}
