// Stand-in for the absent cloud management server: constants of the host service.
package org.fenlario.header.host;

public class HostConstant {
    /** bus service of the hosts (hypervisor agents and host-level APIs) */
    public static final String SERVICE_ID = "host";
}
