// Stand-in for the absent cloud management server: called around the start of a VM; preStartVm returns an error text to veto it.
package org.fenlario.header.vm;

import org.fenlario.header.errorcode.ErrorCode;

public interface VmInstanceStartExtensionPoint {
    String preStartVm(VmInstanceInventory inv);

    void beforeStartVm(VmInstanceInventory inv);

    void afterStartVm(VmInstanceInventory inv);

    void failedToStartVm(VmInstanceInventory inv, ErrorCode reason);
}
