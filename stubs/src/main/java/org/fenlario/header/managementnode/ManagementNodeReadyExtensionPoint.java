// Stand-in for the absent cloud management server: called once the start has booted and connected the hosts.
package org.fenlario.header.managementnode;

public interface ManagementNodeReadyExtensionPoint {
    void managementNodeReady();
}
