package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.errorcode.OperationFailureException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Adding, updating, disabling, enabling and deleting a KVM conversion host, and its capacity. */
public class ConversionHostJobTest extends V2VJobTestBase {
    @BeforeClass
    public static void setUp() throws Exception {
        boot();
    }

    private static JsonObject inventory(String apiClass, String json) {
        return success(apiClass, json).getAsJsonObject("inventory");
    }

    private static boolean exists(String conversionHostUuid) {
        return Platform.getComponent(DatabaseFacade.class).isExist(conversionHostUuid, V2VConversionHostVO.class);
    }

    static void settle() throws InterruptedException {
        do {
            Thread.sleep(100);
        } while (Platform.getComponent(CloudBusImpl.class).isWaitingForReplies());
    }

    @Test
    public void manageConversionHost() throws Exception {
        JsonObject added = inventory("APIAddV2VConversionHostMsg",
                "{\"name\":\"ch\",\"hostUuid\":\"" + HOST1 + "\",\"storagePath\":\"/v2v\",\"type\":\"KVM\"}");
        String uuid = added.get("uuid").getAsString();
        assertEquals("Enabled", added.get("state").getAsString());
        assertTrue(added.get("totalSize").getAsLong() > 0 && added.get("availableSize").getAsLong() > 0);
        assertTrue(Files.isDirectory(StandInEnvironment.hostPath(HOST1, "/v2v")));
        assertTrue(failure("APIAddV2VConversionHostMsg", "{\"hostUuid\":\"" + HOST1 + "\",\"storagePath\":\"/v2v\",\"type\":\"KVM\"}")
                .contains("there has been a v2v conversion host"));

        JsonObject updated = inventory("APIUpdateV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\",\"name\":\"renamed\"}");
        assertEquals("renamed", updated.get("name").getAsString());
        assertEquals("/v2v", updated.get("storagePath").getAsString());
        String stateJson = "{\"uuid\":\"" + uuid + "\",\"stateEvent\":\"%s\"}";
        assertEquals("Disabled", inventory("APIChangeV2VConversionHostStateMsg", String.format(stateJson, "disable")).get("state").getAsString());
        assertEquals("Enabled", inventory("APIChangeV2VConversionHostStateMsg", String.format(stateJson, "enable")).get("state").getAsString());

        // a reconnect inits the agent again with the stored path
        inventory("APIUpdateV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\",\"storagePath\":\"/v2v-moved\"}");
        success("APIReconnectHostMsg", "{\"uuid\":\"" + HOST1 + "\"}");
        settle();
        assertTrue(Files.isDirectory(StandInEnvironment.hostPath(HOST1, "/v2v-moved")));

        success("APIDeleteV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\"}");
        assertFalse(exists(uuid));
    }

    @Test
    public void deletingTheHostDeletesItsConversionHost() throws Exception {
        String uuid = addConversionHost(HOST2);
        success("APIDeleteHostMsg", "{\"uuid\":\"" + HOST2 + "\"}");
        settle();
        assertFalse(exists(uuid));
    }

    @Test
    public void interceptorRefusals() {
        assertTrue(failure("APIAddV2VConversionHostMsg", "{\"hostUuid\":\"" + HOST1 + "\",\"storagePath\":\"v2v\",\"type\":\"KVM\"}")
                .contains("must be absolute path"));
        assertTrue(failure("APIAddV2VConversionHostMsg", "{\"hostUuid\":\"no-such-host\",\"storagePath\":\"/v2v\",\"type\":\"KVM\"}")
                .contains("must be Connected"));
        String uuid = addConversionHost(HOST1);
        assertTrue(failure("APIUpdateV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\",\"storagePath\":\"v2v\"}")
                .contains("must be absolute path"));
        success("APIDeleteV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\"}");
    }

    @Test
    public void capacityArithmetic() {
        String uuid = addConversionHost(HOST1);
        DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);
        long available = dbf.findByUuid(uuid, V2VConversionHostVO.class).getAvailableSize();

        new V2VConversionHostCapacityUpdater(uuid).reserveCapacity(available - 100);
        assertEquals(100, (long) dbf.findByUuid(uuid, V2VConversionHostVO.class).getAvailableSize());
        try {
            new V2VConversionHostCapacityUpdater(uuid).reserveCapacity(101L);
            throw new AssertionError("reserved more than available");
        } catch (OperationFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("short of available capacity"));
        }
        new V2VConversionHostCapacityUpdater(uuid).increaseAvailableCapacity(50L);
        assertEquals(150, (long) dbf.findByUuid(uuid, V2VConversionHostVO.class).getAvailableSize());

        // a refresh takes the sizes from the agent again
        new V2VConversionHostCapacityUpdater(uuid).refreshV2VConversionHostCapacity();
        V2VConversionHostVO vo = dbf.findByUuid(uuid, V2VConversionHostVO.class);
        assertEquals(agentRoot.toFile().getTotalSpace(), (long) vo.getTotalSize());
        assertTrue(vo.getAvailableSize() > 150);
        success("APIDeleteV2VConversionHostMsg", "{\"uuid\":\"" + uuid + "\"}");
    }
}
