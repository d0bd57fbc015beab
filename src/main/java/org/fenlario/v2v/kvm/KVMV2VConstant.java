/*
 * Holds shared KVM V2V string constants: a type name marked @PythonClass, a URL prefix and two
 * install-path values.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.configuration.PythonClass;

public interface KVMV2VConstant {
    @PythonClass
    String KVM_V2V_TYPE = "KVM";

    String KVM_V2V_URL_PREFIX = "qemu";
    String CDROM_FAKE_INSTALL_PATH = "cdrom://zstack";
    String CONVERT_TASK_INSTALL_PATH = "convertTask://zstack";
}
