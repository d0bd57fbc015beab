/*
 * Splits a libvirt URI into what a connection needs. The helper-only query arguments are removed,
 * user and password are taken from the user info, and the rest is rebuilt as a connection URI that
 * leaves out the password. Instances come only from parse, after which the getters expose the
 * parsed fields. getLibvirtVmURI appends the vm uuid back as a query argument. Static helpers
 * convert uuids between hyphenated and hyphen-free forms.
 */
package org.fenlario.v2v.kvm;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

// ZStack URI query extend arguments, removed from the libvirt connection URI
//   "sasluser": SASL username
//   "saslpass": SASL password
//   "vmuuid": uuid of the vm
// Added for SSH connections
//   "no_verify"
//   "no_tty"
public class LibVirtURIHelper {
    private final static String ARG_NAME_SASL_USER = "sasluser";
    private final static String ARG_NAME_SASL_PASS = "saslpass";
    private final static String ARG_NAME_NO_VERIFY = "no_verify";
    private final static String ARG_NAME_NO_TTY = "no_tty";

    private final static String ARG_NAME_VM_UUID = "vmuuid";

    /**
     * True when the scheme ends in ssh, as in qemu+ssh. Such URIs get no_verify=1 and no_tty=1
     * added to the rebuilt query.
     */
    private boolean isSSH;
    // true if libvirt URI contain other query args
    private boolean hasQuery;

    // user from the URI user info
    private String user = "";
    // password from the URI user info
    private String pass = "";
    // sasl username of libvirt connection
    private String saslUser;
    // sasl password of libvirt connection
    private String saslPass;

    /**
     * Removed from the vmuuid query argument during parsing, and null when the URI has none.
     */
    private String vmUuid;

    private String host;
    /**
     * Rebuilt by parse from the scheme, user, host, port, path and the query arguments that
     * remain.
     */
    private String libvirtConnURI;

    private LibVirtURIHelper() {
    }

    /**
     * Order matters: the ssh flags go into the map before the helper arguments are removed, so
     * they stay in the rebuilt query. A URI without a host is rejected. Syntax and decoding errors
     * also become an IllegalArgumentException carrying the input string.
     */
    public static LibVirtURIHelper parse(String uriStr) {
        try {
            URI uri = new URI(uriStr);

            Map<String, String> args = splitQuery(uri.getRawQuery());
            LibVirtURIHelper helper = new LibVirtURIHelper();
            helper.isSSH = uri.getScheme().endsWith("ssh");
            if (helper.isSSH) {
                // skip host key verification and tty prompts for ssh connections
                args.put(ARG_NAME_NO_VERIFY, "1");
                args.put(ARG_NAME_NO_TTY, "1");
            }

            helper.saslUser = args.remove(ARG_NAME_SASL_USER);
            helper.saslPass = args.remove(ARG_NAME_SASL_PASS);
            helper.vmUuid = args.remove(ARG_NAME_VM_UUID);

            if (uri.getHost() == null) {
                throw new IllegalArgumentException(String.format("invalid uri: %s", uriStr));
            }
            helper.host = uri.getHost();

            String userInfo = uri.getUserInfo();
            if (!Strings.isNullOrEmpty(userInfo)) {
                int idx = userInfo.indexOf(":");
                // idx > 0 needs a non-empty user before the colon. User info that starts with a
                // colon is kept whole as the user, and without a colon the password stays empty.
                if (idx > 0) {
                    helper.user = userInfo.substring(0, idx);
                    helper.pass = userInfo.substring(idx + 1);
                } else {
                    helper.user = userInfo;
                }
            }

            // Map entries print as key=value, so the remaining arguments are joined in insertion
            // order, with their values in decoded form.
            String query = args.entrySet().stream().map(Object::toString).collect(Collectors.joining("&"));
            // hasQuery decides both whether a ? is written here and which separator
            // getLibvirtVmURI uses.
            helper.hasQuery = !Strings.isNullOrEmpty(query);

            helper.libvirtConnURI = String.format("%s://%s%s%s%s%s",
                    uri.getScheme(),
                    Strings.isNullOrEmpty(helper.user) ? "" : helper.user + "@",
                    helper.host,
                    uri.getPort() < 0 ? "" : ":" + uri.getPort(),
                    uri.getPath(),

                    helper.hasQuery ? "?" + query : "");
            return helper;
        } catch (UnsupportedEncodingException  e) {
            throw new IllegalArgumentException(uriStr);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(uriStr);
        }
    }

    /**
     * Keeps the order in which keys first appear. Each pair is split at its first = and both
     * halves are URL-decoded as UTF-8. A repeated key keeps only its last value, and a null query
     * gives an empty map.
     */
    private static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        if (query == null) {
            return queryPairs;
        }

        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }


    /**
     * Only a 32-character string is reformatted, as groups of 8-4-4-4-12 joined by hyphens. Any
     * other length, including an already hyphenated 36-character uuid, is returned as is.
     */
    public static String toNormalUUID(String uuid) {
        if (uuid.length() != 32) {
            return uuid;
        }

        return String.format("%s-%s-%s-%s-%s", uuid.substring(0, 8), uuid.substring(8, 12),
                uuid.substring(12, 16), uuid.substring(16, 20), uuid.substring(20));
    }

    /**
     * Drops every hyphen, which reverses toNormalUUID for a hyphenated 36-character uuid.
     */
    static String toZStackUUID(String normalUuid) {
        return normalUuid.replaceAll("-", "");
    }

    public boolean isSSH() {
        return isSSH;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public String getSaslUser() {
        return saslUser;
    }

    public String getSaslPass() {
        return saslPass;
    }

    public String getLibvirtConnURI() {
        return libvirtConnURI;
    }

    /**
     * Adds the vm uuid back as a query argument. It uses & when the connection URI already has a
     * query and ? otherwise. The SASL arguments are never added back.
     */
    public String getLibvirtVmURI() {
        String connURI = getLibvirtConnURI();
        String sep = hasQuery ? "&" : "?";

        return String.format("%s%s%s=%s", connURI, sep, ARG_NAME_VM_UUID, vmUuid);
    }

    public String getHost() {
        return host;
    }

    public String getVmUuid() {
        return vmUuid;
    }
}
