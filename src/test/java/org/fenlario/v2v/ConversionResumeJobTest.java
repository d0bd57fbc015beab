package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import org.fenlario.core.StandInMain;
import org.fenlario.core.db.Q;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A conversion taken over by the host while its conversion host is disconnected waits in
 * ResumeConvertVmJobGC and goes on with its saved spec (ConvertVmFromForeignHypervisorJob.resume).
 */
public class ConversionResumeJobTest extends V2VJobTestBase {
    @BeforeClass
    public static void setUp() throws Exception {
        boot();
    }

    @AfterClass
    public static void convertAtOnce() {
        System.clearProperty("v2v.standin.convertSeconds");
    }

    /** starts the conversion, disconnects its host and has the host take the job over: it waits */
    private static String interruptedWhileDisconnected(String url, String host) throws Exception {
        String job = ConversionCancelJobTest.convertSlowly(url, addConversionHost(host));
        assertTrue(StandInMain.call(String.format("APIDisconnectHostMsg {\"uuid\":\"%s\"}", host)).contains("\"Disconnected\""));
        assertEquals("Suspended", success("APIResumeLongJobMsg", String.format("{\"uuid\":\"%s\"}", job))
                .getAsJsonObject("inventory").get("state").getAsString());
        return job;
    }

    @Test
    public void resumesWithItsVmWhenTheHostReconnects() throws Exception {
        long vms = Q.New(VmInstanceVO.class).count();
        String job = interruptedWhileDisconnected(WEB_URL, HOST1);

        assertTrue(StandInMain.call(String.format("APIReconnectHostMsg {\"uuid\":\"%s\"}", HOST1)).contains("\"Connected\""));

        LongJobInventory done = waitForJob(job);
        assertEquals(done.getJobResult(), "Succeeded", done.getState());
        String vmUuid = JsonParser.parseString(done.getJobResult()).getAsJsonObject().get("vmUuid").getAsString();
        assertEquals(vms + 1, (long) Q.New(VmInstanceVO.class).count());
        assertTrue(Q.New(VmInstanceVO.class).eq(VmInstanceVO_.uuid, vmUuid).isExists());
    }

    @Test
    public void deletingTheHostInsteadCancelsItAndRemovesItsVm() throws Exception {
        long vms = Q.New(VmInstanceVO.class).count();
        String job = interruptedWhileDisconnected("qemu+ssh://root:secret@src-1/system?vmuuid=30000000000000000000000000000002", HOST2);

        success("APIDeleteHostMsg", String.format("{\"uuid\":\"%s\"}", HOST2));

        assertEquals("Canceled", waitForJob(job).getState());
        assertEquals(vms, (long) Q.New(VmInstanceVO.class).count());
    }
}
