package org.fenlario.v2v.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.kvm.ConversionAgentStandIn;
import org.fenlario.mevoco.MevocoConstants;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VJobTestBase;
import org.fenlario.v2v.V2VSystemTags;
import org.junit.BeforeClass;
import org.junit.Test;

/** Network QoS of conversion hosts through the bandwidth system tags, and the conversion network. */
public class ConversionHostQoSJobTest extends V2VJobTestBase {
    private static final String CONFIG_QOS = "/kvmv2v/conversionhost/qos/config";
    private static String withSources;
    private static String withoutSources;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        withSources = addConversionHost(HOST1);
        assertEquals("Succeeded", waitForJob(convert(WEB_URL, withSources, LOCAL_PS, "")).getState().toString());
        withoutSources = addConversionHost(HOST2);
    }

    private static void settle() throws InterruptedException {
        do {
            Thread.sleep(100);
        } while (Platform.getComponent(CloudBusImpl.class).isWaitingForReplies());
    }

    private static ConversionAgentStandIn agent() {
        return Platform.getComponent(ConversionAgentStandIn.class);
    }

    private static String tagJson(String conversionHostUuid, String tag) {
        return String.format("{\"resourceType\":\"V2VConversionHostVO\",\"resourceUuid\":\"%s\",\"tag\":\"%s\"}", conversionHostUuid, tag);
    }

    @Test
    public void inboundTagIsAppliedChangedAndRemovedByTheAgent() throws Exception {
        String tagUuid = success("APICreateSystemTagMsg", tagJson(withSources, "networkInboundBandwidth::2097152"))
                .getAsJsonObject("inventory").get("uuid").getAsString();
        settle();
        assertEquals(Collections.singletonMap("src-1", 2097152L), agent().getInboundBandwidths(HOST1));

        success("APIUpdateSystemTagMsg", String.format("{\"uuid\":\"%s\",\"tag\":\"networkInboundBandwidth::4194304\"}", tagUuid));
        settle();
        assertEquals(Collections.singletonMap("src-1", 4194304L), agent().getInboundBandwidths(HOST1));

        success("APIDeleteTagMsg", String.format("{\"uuid\":\"%s\"}", tagUuid));
        settle();
        assertTrue(agent().getInboundBandwidths(HOST1).isEmpty());

        // deleting the conversion host cleans its cached conversions and its QoS on the agent
        success("APICreateSystemTagMsg", tagJson(withSources, "networkInboundBandwidth::2097152"));
        settle();
        success("APIDeleteV2VConversionHostMsg", String.format("{\"uuid\":\"%s\"}", withSources));
        settle();
        assertTrue(agent().getInboundBandwidths(HOST1).isEmpty());
        assertFalse(Files.exists(StandInEnvironment.hostPath(HOST1, "/v2v/30000000-0000-0000-0000-000000000001")));
    }

    @Test
    public void aHostWithoutSourcesTakesTheTagWithoutAnAgentCall() throws Exception {
        int calls = agent().getCommandCount(CONFIG_QOS);
        success("APICreateSystemTagMsg", tagJson(withoutSources, "networkInboundBandwidth::2097152"));
        settle();
        assertEquals(calls, agent().getCommandCount(CONFIG_QOS));
    }

    @Test
    public void bandwidthBounds() {
        assertTrue(failure("APICreateSystemTagMsg", tagJson(withoutSources, "networkInboundBandwidth::1048575"))
                .contains("it must be greater than or equal to 1048576"));
        assertTrue(failure("APICreateSystemTagMsg", tagJson(withoutSources, "networkOutboundBandwidth::fast"))
                .contains("it is not a number"));
        assertTrue(failure("APICreateSystemTagMsg", tagJson(withoutSources, "networkOutboundBandwidth::" + (MevocoConstants.MAX_NIC_BANDWIDTH + 1)))
                .contains("execeds the max value"));
        for (String bandwidth : new String[]{"1048576", "-1", String.valueOf(MevocoConstants.MAX_NIC_BANDWIDTH)}) {
            success("APICreateSystemTagMsg", tagJson(withoutSources, "networkOutboundBandwidth::" + bandwidth));
        }
    }

    private static String convertNetworkIp(String hostUuid, String cidr) {
        V2VConversionHostVO host = new V2VConversionHostVO();
        host.setUuid("ip-choice-" + hostUuid);
        host.setHostUuid(hostUuid);
        SystemTagCreator creator = V2VSystemTags.CONVERSION_NETWORK.newSystemTagCreator(host.getUuid());
        creator.setTagByTokens(Collections.singletonMap("conversionNetwork", cidr));
        creator.recreate = true;
        creator.create();
        return new KVMV2VBase().getConvertNetworkIp(host);
    }

    @Test
    public void conversionNetworkPicksTheHostIp() {
        V2VConversionHostVO untagged = new V2VConversionHostVO();
        untagged.setUuid("ip-choice-untagged");
        untagged.setHostUuid(HOST1);
        assertEquals("127.0.0.2", new KVMV2VBase().getConvertNetworkIp(untagged));
        assertEquals("127.0.0.2", convertNetworkIp(HOST1, "127.0.0.0/24"));
        assertEquals("127.0.1.2", convertNetworkIp(HOST1, "127.0.1.0/24"));
        for (String hostUuid : new String[]{HOST1, HOST2}) {
            try {
                convertNetworkIp(hostUuid, "127.0.9.0/24");
                throw new AssertionError("no IP of " + hostUuid + " is in the cidr");
            } catch (OperationFailureException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("there is no available ip found in cidr 127.0.9.0/24"));
            }
        }
    }
}
