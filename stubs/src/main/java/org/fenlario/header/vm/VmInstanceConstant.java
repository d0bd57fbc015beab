// Stand-in for the absent cloud management server: constants of the VM service.
package org.fenlario.header.vm;

public class VmInstanceConstant {
    /** bus service of the VMs */
    public static final String SERVICE_ID = "vmInstance";
    public static final String USER_VM_TYPE = "UserVm";

    public enum Params {
        VmInstanceSpec
    }

    public enum VmOperation {
        NewCreate, Start, Stop, Reboot, Destroy, Migrate, AttachVolume, DetachVolume, Expunge
    }
}
