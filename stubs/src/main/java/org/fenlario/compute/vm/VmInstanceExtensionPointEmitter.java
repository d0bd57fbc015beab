// Stand-in for the absent cloud management server: calls the VmInstanceStartNewCreatedVmExtensionPoint beans.
package org.fenlario.compute.vm;

import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.vm.VmInstanceInventory;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.fenlario.core.Platform.operr;

public class VmInstanceExtensionPointEmitter {
    @Autowired
    private PluginRegistry pluginRgty;

    private List<VmInstanceStartNewCreatedVmExtensionPoint> extensions() {
        return pluginRgty.getExtensionList(VmInstanceStartNewCreatedVmExtensionPoint.class);
    }

    /** the first veto, as an error */
    public ErrorCode preStartNewCreatedVm(VmInstanceInventory inv) {
        for (VmInstanceStartNewCreatedVmExtensionPoint ext : extensions()) {
            String error = ext.preStartNewCreatedVm(inv);
            if (error != null) {
                return operr("%s refuses to start vm[uuid:%s]: %s", ext.getClass().getSimpleName(), inv.getUuid(), error);
            }
        }
        return null;
    }

    public void beforeStartNewCreatedVm(VmInstanceInventory inv) {
        for (VmInstanceStartNewCreatedVmExtensionPoint ext : extensions()) {
            ext.beforeStartNewCreatedVm(inv);
        }
    }

    public void handleSystemTag(String vmUuid, List<String> tags) {
        for (VmInstanceStartNewCreatedVmExtensionPoint ext : extensions()) {
            ext.handleSystemTag(vmUuid, tags);
        }
    }
}
