// Stand-in for the absent cloud management server: called around the first start of a newly created VM.
package org.fenlario.compute.vm;

import org.fenlario.header.vm.VmInstanceInventory;

import java.util.List;

public interface VmInstanceStartNewCreatedVmExtensionPoint {
    /** an error text vetoes the start */
    default String preStartNewCreatedVm(VmInstanceInventory inv) {
        return null;
    }

    default void beforeStartNewCreatedVm(VmInstanceInventory inv) {
    }

    /** the system tags the VM was created with */
    default void handleSystemTag(String vmUuid, List<String> tags) {
    }
}
