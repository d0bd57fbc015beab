// Stand-in for the absent cloud management server: administrative state of a host.
package org.fenlario.header.host;

public enum HostState {
    Enabled, Disabled, PreMaintenance, Maintenance
}
