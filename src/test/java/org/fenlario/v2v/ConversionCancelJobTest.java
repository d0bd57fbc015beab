package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.kvm.ConversionAgentStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cancelling a conversion through the host's long-job cancel (V2VManagerImpl$17 to $24). */
public class ConversionCancelJobTest extends V2VJobTestBase {
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost = addConversionHost(HOST1);
    }

    @AfterClass
    public static void convertAtOnce() {
        System.clearProperty("v2v.standin.convertSeconds");
    }

    /** starts a conversion taking the agent a few seconds and returns its job once the agent converts */
    static String convertSlowly(String url, String conversionHost) throws InterruptedException {
        System.setProperty("v2v.standin.convertSeconds", "4");
        ConversionAgentStandIn agent = Platform.getComponent(ConversionAgentStandIn.class);
        int converts = agent.getCommandCount("/kvmv2v/conversionhost/convert");
        String job = convert(url, conversionHost, LOCAL_PS, "");
        for (int i = 0; i < 200 && agent.getCommandCount("/kvmv2v/conversionhost/convert") == converts; i++) {
            Thread.sleep(50);
        }
        return job;
    }

    @Test
    public void cancellingWhileTheAgentConvertsLeavesNothingBehind() throws Exception {
        long vms = Q.New(VmInstanceVO.class).count();
        long tags = Q.New(SystemTagVO.class).count();
        String job = convertSlowly(WEB_URL, conversionHost);

        success("APICancelLongJobMsg", String.format("{\"uuid\":\"%s\"}", job));

        assertEquals("Canceled", waitForJob(job).getState());
        assertEquals(vms, (long) Q.New(VmInstanceVO.class).count());
        assertEquals(tags, (long) Q.New(SystemTagVO.class).count());
        assertFalse(Files.exists(agentRoot.resolve(HOST1 + "/v2v/30000000-0000-0000-0000-000000000001")));
    }

    @Test
    public void cancelStepsSkipWhatThereIsNothingToUndo() {
        V2VManagerImpl mgr = Platform.getComponent(V2VManagerImpl.class);
        V2VConversionSpec spec = new V2VConversionSpec();
        spec.setConversionHostUuid(conversionHost);
        spec.setSrcVmUrl("qemu+ssh://root@src-1/system?vmuuid=30000000000000000000000000000009");
        spec.setVmInventory(new VmInstanceInventory());
        spec.setDstVmReady(true);
        assertTrue(new V2VManagerImpl$18(mgr, spec).skip(null));
        assertTrue(new V2VManagerImpl$22(mgr, spec).skip(null));
        spec.setDstVmReady(false);
        assertFalse(new V2VManagerImpl$18(mgr, spec).skip(null));
        assertFalse(new V2VManagerImpl$22(mgr, spec).skip(null));

        assertTrue(new V2VManagerImpl$21(mgr, spec).skip(null));
        spec.setInstantiateResourcesSuccess(true);
        spec.setDestHost(new HostInventory());
        spec.setDestRootVolume(new VolumeInventory());
        assertFalse(new V2VManagerImpl$21(mgr, spec).skip(null));

        assertFalse(new V2VManagerImpl$19(mgr, spec).skip(null));
        V2VConversionCacheVO cache = new V2VConversionCacheVO();
        cache.setConversionHostUuid(conversionHost);
        cache.setSrcVmUrl(spec.getSrcVmUrl());
        DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);
        cache = dbf.persistAndRefresh(cache);
        assertTrue(new V2VManagerImpl$19(mgr, spec).skip(null));
        dbf.removeByPrimaryKey(cache.getId(), V2VConversionCacheVO.class);

        // a job that has not created its VM has no spec: its cancel has nothing to undo
        CancelConvertVmFromForeignHypervisorMsg cancel = new CancelConvertVmFromForeignHypervisorMsg();
        cancel.setTargetMsg(new ConvertVmFromForeignHypervisorMsg());
        CloudBus bus = Platform.getComponent(CloudBus.class);
        bus.makeLocalServiceId(cancel, "v2v");
        assertTrue(bus.call(cancel).isSuccess());
    }
}
