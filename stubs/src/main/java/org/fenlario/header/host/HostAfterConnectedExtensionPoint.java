// Stand-in for the absent cloud management server: called for every host once it is connected.
package org.fenlario.header.host;

public interface HostAfterConnectedExtensionPoint {
    void afterHostConnected(HostInventory host);
}
