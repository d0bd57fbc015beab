// Stand-in for the absent cloud management server: system tags of VM high availability.
package org.fenlario.ha;

import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.tag.SystemTagDefinition;

public class HaSystemTags {
    /** the VmHaLevel of the VM */
    public static final String HA_TOKEN = "ha";
    public static final SystemTagDefinition HA = new SystemTagDefinition(String.format("ha::{%s}", HA_TOKEN), VmInstanceVO.class);

    /** while present, the VM is not restarted by HA */
    public static final SystemTagDefinition INHIBIT_HA = new SystemTagDefinition("inhibitHA", VmInstanceVO.class);
}
