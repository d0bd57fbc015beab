// Stand-in for the absent cloud management server: system tags of volumes and of the primary storages they are on.
package org.fenlario.storage.volume;

import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.tag.SystemTagDefinition;

public class VolumeSystemTags {
    /** the VolumeProvisioningStrategy of new volumes on a primary storage */
    public static final String PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY_TOKEN = "primaryStorageVolumeProvisioningStrategy";
    public static final SystemTagDefinition PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY = new SystemTagDefinition(
            String.format("primaryStorageVolumeProvisioningStrategy::{%s}", PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY_TOKEN), PrimaryStorageVO.class);

    /** the VolumeProvisioningStrategy of a volume */
    public static final String VOLUME_PROVISIONING_STRATEGY_TOKEN = "volumeProvisioningStrategy";
    public static final SystemTagDefinition VOLUME_PROVISIONING_STRATEGY = new SystemTagDefinition(
            String.format("volumeProvisioningStrategy::{%s}", VOLUME_PROVISIONING_STRATEGY_TOKEN), VolumeVO.class);
}
