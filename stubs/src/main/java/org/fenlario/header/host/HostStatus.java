// Stand-in for the absent cloud management server: connection status of a host.
package org.fenlario.header.host;

public enum HostStatus {
    Connecting, Connected, Disconnected
}
