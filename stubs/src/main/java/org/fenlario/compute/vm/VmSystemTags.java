// Stand-in for the absent cloud management server: system tags of VMs.
package org.fenlario.compute.vm;

import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.tag.SystemTagDefinition;

public class VmSystemTags {
    public static final String BOOT_MODE_TOKEN = "bootMode";
    public static final SystemTagDefinition BOOT_MODE = new SystemTagDefinition(String.format("bootMode::{%s}", BOOT_MODE_TOKEN), VmInstanceVO.class);

    public static final String CONSOLE_PASSWORD_TOKEN = "consolePassword";
    public static final SystemTagDefinition CONSOLE_PASSWORD = new SystemTagDefinition(String.format("consolePassword::{%s}", CONSOLE_PASSWORD_TOKEN), VmInstanceVO.class);

    public static final String CUSTOM_MAC_L3_TOKEN = "l3NetworkUuid";
    public static final String CUSTOM_MAC_TOKEN = "customMac";
    public static final SystemTagDefinition CUSTOM_MAC = new SystemTagDefinition(String.format("customMac::{%s}::{%s}", CUSTOM_MAC_L3_TOKEN, CUSTOM_MAC_TOKEN), VmInstanceVO.class);

    public static final String HOSTNAME_TOKEN = "hostname";
    public static final SystemTagDefinition HOSTNAME = new SystemTagDefinition(String.format("hostname::{%s}", HOSTNAME_TOKEN), VmInstanceVO.class);

    public static final String MACHINE_TYPE_TOKEN = "vmMachineType";
    public static final SystemTagDefinition MACHINE_TYPE = new SystemTagDefinition(String.format("vmMachineType::{%s}", MACHINE_TYPE_TOKEN), VmInstanceVO.class);

    public static final String SECURITY_ELEMENT_ENABLE_TOKEN = "securityElementEnable";
    public static final SystemTagDefinition SECURITY_ELEMENT_ENABLE = new SystemTagDefinition(String.format("securityElementEnable::{%s}", SECURITY_ELEMENT_ENABLE_TOKEN), VmInstanceVO.class);

    public static final String USB_REDIRECT_TOKEN = "usbRedirect";
    public static final SystemTagDefinition USB_REDIRECT = new SystemTagDefinition(String.format("usbRedirect::{%s}", USB_REDIRECT_TOKEN), VmInstanceVO.class);

    public static final String USERDATA_TOKEN = "userdata";
    public static final SystemTagDefinition USERDATA = new SystemTagDefinition(String.format("userdata::{%s}", USERDATA_TOKEN), VmInstanceVO.class);

    /** device ids of the CD-ROMs a converted VM had, comma separated */
    public static final String V2V_VM_CDROMS_TOKEN = "v2vVmCdroms";
    public static final SystemTagDefinition V2V_VM_CDROMS = new SystemTagDefinition(String.format("v2vVmCdroms::{%s}", V2V_VM_CDROMS_TOKEN), VmInstanceVO.class);
}
