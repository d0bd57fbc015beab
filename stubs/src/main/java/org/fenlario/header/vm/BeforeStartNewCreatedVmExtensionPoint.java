// Stand-in for the absent cloud management server: called before a newly created VM is started.
package org.fenlario.header.vm;

public interface BeforeStartNewCreatedVmExtensionPoint {
    void beforeStartNewCreatedVm(VmInstanceSpec spec);
}
