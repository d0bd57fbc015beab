package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenlario.core.StandInMain;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.vo.ResourceVO_;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The v2v settings with their validation and effect, the data-volume guard during conversions, and the admin-only v2v APIs. */
public class V2VSettingsGuardAndRbacJobTest extends V2VJobTestBase {
    private static final String DB_URL = "qemu+ssh://root:secret@src-1/system?vmuuid=30000000000000000000000000000002";
    private static final String SPARE_VOLUME = "200000000000000000000000000000d1";
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost = addConversionHost(HOST1);
    }

    @After
    public void fastConversions() {
        System.clearProperty("v2v.standin.convertSeconds");
    }

    private static String setting(String name, String value) {
        String json = String.format("{\"category\":\"v2v\",\"name\":\"%s\",\"value\":\"%s\"}", name, value);
        return StandInMain.call("APIUpdateGlobalConfigMsg " + json);
    }

    private static void assertRefused(String name, String value) {
        String out = setting(name, value);
        assertTrue(out, out.contains("\"success\":false"));
    }

    private static void assertAccepted(String name, String value) {
        String out = setting(name, value);
        assertTrue(out, out.contains("\"success\":true"));
    }

    @Test
    public void settingsAreValidatedAsDeclared() {
        assertRefused("v2v.cacheRetention", "10800");
        assertAccepted("v2v.cacheRetention", "10801");
        assertRefused("v2v.enableRootFirst", "TRUE");
        assertAccepted("v2v.enableRootFirst", "false");
        assertRefused("refreshCapacity.interval", "0");
        assertRefused("v2v.hostAllocatorStrategy", "NoSuchStrategy");
        assertAccepted("v2v.hostAllocatorStrategy", "DefaultHostAllocatorStrategy");
    }

    /** milliseconds between the ends of two uncached conversions of convertSeconds 4 each, submitted together */
    private static long gapBetweenTwoConversions(String parallelismDegree, String host) throws Exception {
        assertAccepted("v2v.parallelismDegree", parallelismDegree);
        // no cached source VM, so both conversions take their time on the agent
        success("APICleanV2VConversionCacheMsg", String.format("{\"uuid\":\"%s\"}", host));
        String firstJob = convert(WEB_URL, host, LOCAL_PS, "");
        String secondJob = convert(DB_URL, host, LOCAL_PS, "");
        assertEquals("Succeeded", waitForJob(firstJob).getState());
        assertEquals("Succeeded", waitForJob(secondJob).getState());
        return Math.abs(ended(firstJob) - ended(secondJob));
    }

    private static long ended(String longJobUuid) {
        return Q.New(LongJobVO.class).eq(ResourceVO_.uuid, longJobUuid).find().getLastOpDate().getTime();
    }

    @Test
    public void parallelismDegreeLimitsTheConversionsRunningAtOnce() throws Exception {
        System.setProperty("v2v.standin.convertSeconds", "4");
        try {
            assertTrue(gapBetweenTwoConversions("1", conversionHost) >= 3500);
            assertTrue(gapBetweenTwoConversions("2", conversionHost) < 2500);
        } finally {
            setting("v2v.parallelismDegree", "10");
        }
    }

    @Test
    public void dataVolumesOfHostsStayWhileAConversionRunsAndThenRefreshCapacity() throws Exception {
        System.setProperty("v2v.standin.convertSeconds", "2");
        String job = convert(WEB_URL, conversionHost, LOCAL_PS, "");
        String attach = String.format("{\"volumeUuid\":\"%s\",\"hostUuid\":\"%s\"}", SPARE_VOLUME, HOST1);
        assertTrue(failure("APIAttachDataVolumeToHostMsg", attach).contains("v2v jobs in progress"));
        assertTrue(failure("APIDetachDataVolumeFromHostMsg", attach).contains("v2v jobs in progress"));
        waitForJob(job);

        SQL.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHost).set(V2VConversionHostVO_.availableSize, 0L).update();
        success("APIAttachDataVolumeToHostMsg", attach);
        assertTrue(Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHost).find().getAvailableSize() > 0);
        SQL.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHost).set(V2VConversionHostVO_.availableSize, 0L).update();
        success("APIDetachDataVolumeFromHostMsg", attach);
        assertTrue(Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHost).find().getAvailableSize() > 0);
    }

    @Test
    public void v2vApisAreRefusedFromANonAdminSession() {
        String out = StandInMain.call("nonadmin APIAddV2VConversionHostMsg "
                + String.format("{\"name\":\"ch\",\"hostUuid\":\"%s\",\"storagePath\":\"/v2v\",\"type\":\"KVM\"}", HOST2));
        assertTrue(out, out.contains("PERMISSION_DENIED"));
    }
}
