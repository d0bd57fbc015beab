// Stand-in for the absent cloud management server: IPv4 helpers.
package org.fenlario.utils.network;

public class NetworkUtils {
    private static long toLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + ip);
        }
        long ret = 0;
        for (String part : parts) {
            int v = Integer.parseInt(part);
            if (v < 0 || v > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + ip);
            }
            ret = (ret << 8) | v;
        }
        return ret;
    }

    /** false for anything that is not an IPv4 address or a CIDR */
    public static boolean isIpv4InCidr(String ip, String cidr) {
        try {
            String[] c = cidr.split("/");
            int prefix = c.length > 1 ? Integer.parseInt(c[1].trim()) : 32;
            long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
            return (toLong(ip) & mask) == (toLong(c[0]) & mask);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
