package org.fenlario.v2v.vmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.JsonParser;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.fenlario.header.vm.cdrom.VmCdRomVO;
import org.fenlario.header.vm.cdrom.VmCdRomVO_;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.kvm.ConversionAgentStandIn;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VJobTestBase;
import org.junit.BeforeClass;
import org.junit.Test;

/** The VMware jobs as the start runs them: conversion host, convert, cancel, cache invalidation, unknown VM. */
public class VMwareConversionJobTest extends V2VJobTestBase {
    /**
     * Used in the source URL, as the VM uuid in APIReportVmStateMsg, and as the name of the cache
     * directory under /v2v.
     */
    private static final String APP_UUID = "40000000000000000000000000000001";
    private static final String APP_URL = "vmware://" + APP_UUID;
    private static final String DB_UUID = "40000000000000000000000000000002";
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        // The API reply carries the new host's uuid under inventory.uuid.
        conversionHost = success("APIAddV2VConversionHostMsg", String.format(
                "{\"name\":\"vmw\",\"hostUuid\":\"%s\",\"storagePath\":\"/v2v\",\"type\":\"VMWARE\"}", HOST1))
                .getAsJsonObject("inventory").get("uuid").getAsString();
    }

    /**
     * Conversion cache rows are looked up by their source VM URL.
     */
    private static List<V2VConversionCacheVO> caches(String url) {
        return Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.srcVmUrl, url).list();
    }

    private static String convertApp() throws Exception {
        LongJobInventory job = waitForJob(convert(APP_URL, conversionHost, LOCAL_PS, ""));
        assertEquals(job.getJobResult(), "Succeeded", job.getState().toString());
        return JsonParser.parseString(job.getJobResult()).getAsJsonObject().get("vmUuid").getAsString();
    }

    @Test
    public void theConversionHostIsInitializedThroughTheVMwareAgent() {
        // Exactly one init command since boot, from the single host added in setUp.
        assertEquals(1, Platform.getComponent(ConversionAgentStandIn.class).getCommandCount("/vmwarev2v/conversionhost/init"));
        // Initializing the host creates its storage path as a directory under HOST1's root.
        assertTrue(Files.isDirectory(StandInEnvironment.hostPath(HOST1, "/v2v")));
    }

    @Test
    public void convertsAVCenterVmToARunningVmOnPrimaryStorage() throws Exception {
        String vmUuid = convertApp();
        assertEquals(VmInstanceState.Running, Platform.getComponent(DatabaseFacade.class).findByUuid(vmUuid, VmInstanceVO.class).getState());
        List<VolumeVO> volumes = Q.New(VolumeVO.class).eq(VolumeVO_.vmInstanceUuid, vmUuid).list();
        assertEquals(2, volumes.size());
        for (VolumeVO vol : volumes) {
            assertEquals(LOCAL_PS, vol.getPrimaryStorageUuid());
            // Each volume's install path must exist as a file on the host that holds the volume.
            assertTrue(Files.exists(StandInEnvironment.hostPath(vol.getHostUuid(), vol.getInstallPath())));
        }
    }

    @Test
    public void aSourceVmRunningAgainDropsItsCaches() throws Exception {
        // Makes sure APP_URL has a cache whatever order the tests run in.
        if (caches(APP_URL).isEmpty()) {
            convertApp();
        }
        // Reports the source VM Stopped and then Running; after that the test expects the caches
        // to be dropped.
        success("APIReportVmStateMsg", String.format("{\"uuid\":\"%s\",\"state\":\"Stopped\"}", APP_UUID));
        success("APIReportVmStateMsg", String.format("{\"uuid\":\"%s\",\"state\":\"Running\"}", APP_UUID));
        // The caches are removed asynchronously, so this polls for at most 100 × 100 ms, which is
        // 10 seconds.
        for (int i = 0; i < 100 && !caches(APP_URL).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(caches(APP_URL).isEmpty());
        // The cache directory of the source VM on HOST1 has to be gone as well.
        assertFalse(Files.exists(StandInEnvironment.hostPath(HOST1, "/v2v/" + APP_UUID)));
    }

    @Test
    public void cancellingARunningConversionLeavesNothing() throws Exception {
        // another VM's cache on the conversion host must not keep the cancelled conversion's files
        if (caches(APP_URL).isEmpty()) {
            convertApp();
        }
        ConversionAgentStandIn agent = Platform.getComponent(ConversionAgentStandIn.class);
        // Count taken before submitting, so the loop below can tell when this job's convert
        // command reaches the agent.
        int converts = agent.getCommandCount("/vmwarev2v/conversionhost/convert");
        // The property is set only while the job is submitted and its convert command is awaited,
        // and is cleared in finally so later conversions don't see it.
        System.setProperty("v2v.standin.convertSeconds", "30");
        String job;
        try {
            // resourceUuid fixes the new VM's uuid, so the test can later check that no such VM
            // exists.
            job = convert("vmware://" + DB_UUID, conversionHost, LOCAL_PS, ",\"resourceUuid\":\"50000000000000000000000000000001\"");
            // Waits up to 10 seconds for the convert count to grow, so the cancel arrives while
            // the convert is running.
            for (int i = 0; i < 100 && agent.getCommandCount("/vmwarev2v/conversionhost/convert") == converts; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.clearProperty("v2v.standin.convertSeconds");
        }
        success("APICancelLongJobMsg", String.format("{\"uuid\":\"%s\"}", job));
        assertEquals("Canceled", waitForJob(job).getState().toString());
        // A cancelled job leaves no VM, no cache row and no cache directory.
        assertFalse(Q.New(VmInstanceVO.class).eq(VmInstanceVO_.uuid, "50000000000000000000000000000001").isExists());
        assertTrue(caches("vmware://" + DB_UUID).isEmpty());
        assertFalse(Files.exists(StandInEnvironment.hostPath(HOST1, "/v2v/" + DB_UUID)));
    }

    @Test
    public void aConversionFromTheCacheCreatesOnlyTheSourceCdRoms() throws Exception {
        String url = "vmware://40000000000000000000000000000003";
        // Converts the same URL twice into two VMs with fixed uuids; each VM must get exactly one
        // CD-ROM row.
        for (String vm : new String[]{"50000000000000000000000000000002", "50000000000000000000000000000003"}) {
            LongJobInventory job = waitForJob(convert(url, conversionHost, LOCAL_PS, ",\"resourceUuid\":\"" + vm + "\""));
            assertEquals(job.getJobResult(), "Succeeded", job.getState().toString());
            assertEquals(1L, (long) Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, vm).count());
        }
    }

    @Test
    public void aVmTheVCenterDoesNotHaveIsAnError() {
        // The request is expected to fail with an error text that names the requested UUID.
        String error = failure("APIConvertVmFromForeignHypervisorMsg", String.format("{\"url\":\"vmware://%s\",\"name\":\"x\","
                + "\"conversionHostUuid\":\"%s\",\"primaryStorageUuid\":\"%s\",\"l3NetworkUuids\":[\"%s\"],\"cpuNum\":1,"
                + "\"memorySize\":1073741824}", "4000000000000000000000000000dead", conversionHost, LOCAL_PS, L3));
        assertTrue(error, error.contains("4000000000000000000000000000dead"));
    }
}
