package org.fenlario.v2v.vmware;

import org.fenlario.header.configuration.PythonClass;

/**
 * These are shared string constants. VMWARE_V2V_TYPE is also marked with the PythonClass
 * annotation.
 */
public abstract interface VMwareV2VConstant
{
    @PythonClass
    public static final String VMWARE_V2V_TYPE = "VMWARE";
    public static final String VMWARE_V2V_URL_PREFIX = "vmware://";
    public static final String CDROM_FAKE_INSTALL_PATH = "cdrom://zstack";
    public static final String FIXED_CDROMS = "FIXED_CDROMS";
}
