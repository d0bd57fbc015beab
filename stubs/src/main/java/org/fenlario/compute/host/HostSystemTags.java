// Stand-in for the absent cloud management server: system tags of hosts.
package org.fenlario.compute.host;

import org.fenlario.header.host.HostVO;
import org.fenlario.tag.SystemTagDefinition;

public class HostSystemTags {
    /** the host's other IPv4 addresses, comma separated */
    public static final String EXTRA_IPS_TOKEN = "extraIps";
    public static final SystemTagDefinition EXTRA_IPS = new SystemTagDefinition(String.format("extraIps::{%s}", EXTRA_IPS_TOKEN), HostVO.class);
}
