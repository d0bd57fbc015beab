/*
 * Shared string constants for the VMware conversion path; only VMWARE_V2V_TYPE carries the
 * PythonClass annotation.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.header.configuration.PythonClass;

public interface VMwareV2VConstant
{
    @PythonClass
    String VMWARE_V2V_TYPE = "VMWARE";
    String VMWARE_V2V_URL_PREFIX = "vmware://";
    String CDROM_FAKE_INSTALL_PATH = "cdrom://zstack";
    String FIXED_CDROMS = "FIXED_CDROMS";
}
