package org.fenlario.v2v.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import org.fenlario.v2v.V2VJobTestBase;
import org.junit.BeforeClass;
import org.junit.Test;

/** Listing the VMs of a libvirt source through a conversion host, as the start runs it. */
public class KVMListVmsJobTest extends V2VJobTestBase {
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost = addConversionHost(HOST1);
    }

    private static String list(String uri, String conversionHostUuid) {
        return String.format("{\"libvirtURI\":\"%s\",\"conversionHostUuid\":\"%s\"}", uri, conversionHostUuid);
    }

    @Test
    public void listsTheVmsAndCapabilitiesOfASourceHost() {
        JsonObject evt = success("APIListVMsFromKVMHostMsg", list("qemu+ssh://root:secret@src-1/system", conversionHost));

        assertEquals("6.2.0", evt.get("qemuVersion").getAsString());
        assertEquals(2, evt.getAsJsonArray("inventories").size());
        JsonObject web = evt.getAsJsonArray("inventories").get(0).getAsJsonObject();
        assertEquals("30000000000000000000000000000001", web.get("uuid").getAsString());
        assertEquals("web", web.get("name").getAsString());
        assertEquals(1, web.get("cpuNum").getAsInt());
        assertEquals(1073741824L, web.get("memorySize").getAsLong());
        assertEquals("52:54:00:00:00:01", web.getAsJsonArray("vmNics").get(0).getAsJsonObject().get("mac").getAsString());
        JsonObject vdb = web.getAsJsonArray("allVolumes").get(1).getAsJsonObject();
        assertEquals("vdb", vdb.get("name").getAsString());
        assertEquals(5368709120L, vdb.get("size").getAsLong());
        assertEquals(536870912L, vdb.get("actualSize").getAsLong());
        assertTrue(evt.getAsJsonObject("v2vCaps").get("30000000000000000000000000000001").getAsBoolean());
    }

    @Test
    public void anUnknownConversionHostOrAnUnreachableSourceIsAnError() {
        assertTrue(failure("APIListVMsFromKVMHostMsg", list("qemu+ssh://root:secret@src-1/system", HOST2)).contains("does not exist"));
        assertTrue(failure("APIListVMsFromKVMHostMsg", list("qemu+ssh://root:secret@src-down/system", conversionHost)).contains("unreachable"));
    }
}
