/*
 * Maps volume filters by device id and names converted volumes from them, falling back to a
 * caller-supplied name. A null filter list leaves the map empty, so every name falls back.
 */
package org.fenlario.v2v;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VolumeFilterHelper {
    private Map<String, VolumeFilterInfo> filters;

    public VolumeFilterHelper() {
        filters = new HashMap<>();
    }

    public static VolumeFilterHelper getVolumeFilters(List<VolumeFilterInfo> volumeFilters) {
        VolumeFilterHelper helper = new VolumeFilterHelper();
        if (volumeFilters != null) {
            // Two filters with the same device id make toMap throw IllegalStateException.
            helper.filters = volumeFilters.stream().collect(Collectors.toMap(VolumeFilterInfo::getDeviceId, info -> info));
        }

        return helper;
    }

    public String buildVolumeName(ConversionVolumeInfo volumeInfo, String alternativeName) {
        // The volume's device name is the lookup key; no match or a null display name returns the
        // fallback.
        VolumeFilterInfo filter = filters.get(volumeInfo.getDeviceName());
        if (filter == null) {
            return alternativeName;
        }

        return filter.getDisplayName() == null ? alternativeName : filter.getDisplayName();
    }
}
