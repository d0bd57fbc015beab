package org.fenlario.v2v.kvm;

/**
 * Path helper of ConvertBitsFlow's own setup().
 */
public class ConversionHelper {
    // directory on the primary storage under which the task's volumes are named
    public static String getVolumePrefix(String ownerUuid, String primaryStorageUuid) {
        return String.format("%s/%s/", primaryStorageUuid, ownerUuid);
    }
}
