// Stand-in for the absent cloud management server: system tags of KVM resources.
package org.fenlario.kvm;

import org.fenlario.header.volume.VolumeVO;
import org.fenlario.tag.SystemTagDefinition;

public class KVMSystemTags {
    /** the volume is on a virtio-scsi bus */
    public static final SystemTagDefinition VOLUME_VIRTIO_SCSI = new SystemTagDefinition("capability::virtio-scsi", VolumeVO.class);
}
