// Stand-in for the absent cloud management server: limits of the host.
package org.fenlario.mevoco;

public class MevocoConstants {
    /** bits per second: 32 Gbps */
    public static final long MAX_NIC_BANDWIDTH = 32L * 1024 * 1024 * 1024;
}
