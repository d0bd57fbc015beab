package org.fenlario.v2v.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LibVirtURIHelperTest {
    @Test
    public void sshKeepsTheUserDropsThePasswordAndAddsItsArguments() {
        LibVirtURIHelper helper = LibVirtURIHelper.parse("qemu+ssh://root:secret@src-kvm-1/system?vmuuid=3f1e2d3c4b5a46978877665544332211");

        assertTrue(helper.isSSH());
        assertEquals("root", helper.getUser());
        assertEquals("secret", helper.getPass());
        assertEquals("src-kvm-1", helper.getHost());
        assertEquals("qemu+ssh://root@src-kvm-1/system?no_verify=1&no_tty=1", helper.getLibvirtConnURI());
        assertEquals("qemu+ssh://root@src-kvm-1/system?no_verify=1&no_tty=1&vmuuid=3f1e2d3c4b5a46978877665544332211",
                helper.getLibvirtVmURI());
    }

    @Test
    public void tlsTakesTheSaslCredentialsOutOfTheQuery() {
        LibVirtURIHelper helper = LibVirtURIHelper.parse("qemu+tls://src-kvm-1:16514/system?sasluser=admin&saslpass=p%40ss&vmuuid=abc");

        assertFalse(helper.isSSH());
        assertEquals("admin", helper.getSaslUser());
        assertEquals("p@ss", helper.getSaslPass());
        assertEquals("", helper.getUser());
        assertEquals("abc", helper.getVmUuid());
        assertEquals("qemu+tls://src-kvm-1:16514/system", helper.getLibvirtConnURI());
        assertEquals("qemu+tls://src-kvm-1:16514/system?vmuuid=abc", helper.getLibvirtVmURI());
        // an encoded ampersand, plus or percent sign is decoded once and stays in the password
        assertEquals("a&b+c%", LibVirtURIHelper.parse("qemu+tls://src-kvm-1/system?saslpass=a%26b%2Bc%25&vmuuid=abc").getSaslPass());
    }

    @Test
    public void tcpKeepsOtherArgumentsAndHasNoCredentials() {
        LibVirtURIHelper helper = LibVirtURIHelper.parse("qemu+tcp://src-kvm-1/system?pkipath=%2Fetc%2Fpki");

        assertNull(helper.getSaslUser());
        assertNull(helper.getVmUuid());
        assertEquals("qemu+tcp://src-kvm-1/system?pkipath=/etc/pki", helper.getLibvirtConnURI());
        assertEquals("qemu+tcp://src-kvm-1/system?pkipath=/etc/pki&vmuuid=null", helper.getLibvirtVmURI());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aUriWithoutHostIsRefused() {
        LibVirtURIHelper.parse("qemu:///system");
    }

    @Test
    public void uuidForms() {
        assertEquals("3f1e2d3c-4b5a-4697-8877-665544332211", LibVirtURIHelper.toNormalUUID("3f1e2d3c4b5a46978877665544332211"));
        assertEquals("3f1e2d3c-4b5a-4697-8877-665544332211", LibVirtURIHelper.toNormalUUID("3f1e2d3c-4b5a-4697-8877-665544332211"));
        assertEquals("3f1e2d3c4b5a46978877665544332211", LibVirtURIHelper.toZStackUUID("3f1e2d3c-4b5a-4697-8877-665544332211"));
    }
}
