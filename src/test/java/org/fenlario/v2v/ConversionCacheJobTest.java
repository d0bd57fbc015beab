package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.fenlario.core.Platform;
import org.fenlario.core.StandInMain;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.gc.GarbageCollector;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.kvm.ConversionAgentStandIn;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The conversion cache: reuse (kvm ConvertBitsFlow), clean on request ($34-$38), clean after retention (the GC). */
public class ConversionCacheJobTest extends V2VJobTestBase {
    private static final Path WEB_CACHE = Path.of(HOST1, "v2v", "30000000-0000-0000-0000-000000000001");
    private static String conversionHost1;
    private static String conversionHost2;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost1 = addConversionHost(HOST1);
        conversionHost2 = addConversionHost(HOST2);
    }

    @Before
    public void noCache() throws IOException {
        System.clearProperty("v2v.standin.convertSeconds");
        SQL.New("delete from V2VConversionCacheVO").update();
        GarbageCollector.getPending().clear();
        for (String host : new String[]{HOST1, HOST2}) {
            try (Stream<Path> files = Files.walk(agentRoot.resolve(host + "/v2v"))) {
                for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
            Files.createDirectories(agentRoot.resolve(host + "/v2v"));
        }
    }

    private static void converted(String conversionHost, String extraJson) throws Exception {
        assertEquals("Succeeded", waitForJob(convert(WEB_URL, conversionHost, LOCAL_PS, extraJson)).getState());
    }

    private static int converts() {
        return Platform.getComponent(ConversionAgentStandIn.class).getCommandCount("/kvmv2v/conversionhost/convert");
    }

    private static List<V2VConversionCacheVO> caches(String conversionHost) {
        return Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.conversionHostUuid, conversionHost).list();
    }

    private static long available(String conversionHost) {
        return Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHost).select(V2VConversionHostVO_.availableSize).findValue();
    }

    @Test
    public void aSecondConversionReusesTheCacheAndAMissingFileConvertsAgain() throws Exception {
        int converts = converts();
        converted(conversionHost1, "");
        converted(conversionHost1, "");
        assertEquals(converts + 1, converts());

        Files.delete(agentRoot.resolve(WEB_CACHE.resolve("vdb.qcow2")));
        converted(conversionHost1, "");
        assertEquals(converts + 2, converts());
        assertTrue(Files.exists(agentRoot.resolve(WEB_CACHE.resolve("vdb.qcow2"))));
        // the stale cache was cleaned, so the new one is reused
        assertEquals(2, caches(conversionHost1).size());
        converted(conversionHost1, "");
        assertEquals(converts + 2, converts());
    }

    @Test
    public void aCacheIsTakenFromAConnectedConversionHostOnly() throws Exception {
        int converts = converts();
        converted(conversionHost1, "");
        converted(conversionHost2, "");
        assertEquals(converts + 1, converts());
        assertTrue(caches(conversionHost2).isEmpty());

        StandInMain.call(String.format("APIDisconnectHostMsg {\"uuid\":\"%s\"}", HOST1));
        try {
            converted(conversionHost2, "");
        } finally {
            StandInMain.call(String.format("APIReconnectHostMsg {\"uuid\":\"%s\"}", HOST1));
        }
        assertEquals(converts + 2, converts());
        assertEquals(2, caches(conversionHost2).size());
    }

    @Test
    public void cleaningKeepsACacheInUseAndOtherwiseRemovesRowsAndFilesAndRestoresCapacity() throws Exception {
        converted(conversionHost1, ",\"volumeFilters\":[{\"deviceId\":\"vda\"},{\"deviceId\":\"vdb\"}]");
        long cached = available(conversionHost1);
        String running = ConversionCancelJobTest.convertSlowly("qemu+ssh://root:secret@src-1/system?vmuuid=30000000000000000000000000000002", conversionHost1);

        success("APICleanV2VConversionCacheMsg", String.format("{\"uuid\":\"%s\"}", conversionHost1));
        assertEquals(2, caches(conversionHost1).stream().filter(it -> it.getSrcVmUrl().endsWith(WEB_URL.substring(WEB_URL.indexOf("vmuuid")))).count());
        assertTrue(Files.exists(agentRoot.resolve(WEB_CACHE)));

        assertEquals("Succeeded", waitForJob(running).getState());
        success("APICleanV2VConversionCacheMsg", String.format("{\"uuid\":\"%s\"}", conversionHost1));
        assertTrue(caches(conversionHost1).isEmpty());
        assertFalse(Files.exists(agentRoot.resolve(WEB_CACHE)));
        // the 1.5 GB the cached conversion kept reserved are available again
        assertTrue(available(conversionHost1) - cached > 1400000000L);
    }

    @Test
    public void theGcCleansACacheOnceItIsOlderThanTheRetention() throws Exception {
        converted(conversionHost1, "");
        success("APIUpdateGlobalConfigMsg", "{\"category\":\"v2v\",\"name\":\"v2v.cacheRetention\",\"value\":\"10801\"}");
        // the host's "trigger now" of the pending collector
        CleanConversionVolumeCacheGC gc = (CleanConversionVolumeCacheGC) GarbageCollector.getPending().values().stream()
                .filter(it -> it instanceof CleanConversionVolumeCacheGC).findFirst().get();
        gc.submit(0, TimeUnit.SECONDS);
        Thread.sleep(1000);
        assertEquals(2, caches(conversionHost1).size());

        // the cache is made older than the retention
        SQL.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.conversionHostUuid, conversionHost1)
                .set(V2VConversionCacheVO_.createDate, new Timestamp(System.currentTimeMillis() - 10802000L)).update();
        gc.submit(0, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !caches(conversionHost1).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(caches(conversionHost1).isEmpty());
        assertFalse(Files.exists(agentRoot.resolve(WEB_CACHE)));
    }
}
