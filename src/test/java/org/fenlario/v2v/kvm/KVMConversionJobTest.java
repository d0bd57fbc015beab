package org.fenlario.v2v.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.StandInMain;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.fenlario.header.vm.cdrom.VmCdRomVO;
import org.fenlario.header.vm.cdrom.VmCdRomVO_;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.v2v.CheckVmCreateOnHypervisorFlow;
import org.fenlario.v2v.GetVMReserveSizeMsg;
import org.fenlario.v2v.GetVMReserveSizeReply;
import org.fenlario.v2v.V2VConversionSpec;
import org.fenlario.v2v.V2VJobTestBase;
import org.fenlario.v2v.V2VSystemTags;
import org.fenlario.v2v.VolumeFilterInfo;
import org.junit.BeforeClass;
import org.junit.Test;

/** The conversion long job from a KVM source, as the start runs it. */
public class KVMConversionJobTest extends V2VJobTestBase {
    private static final String DB_URL = "qemu+ssh://root:secret@src-1/system?vmuuid=30000000000000000000000000000002";
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost = addConversionHost(HOST1);
    }

    private static String request(String url, String extraJson) {
        return String.format("{\"url\":\"%s\",\"name\":\"converted\",\"conversionHostUuid\":\"%s\",\"primaryStorageUuid\":\"%s\","
                + "\"l3NetworkUuids\":[\"%s\"]%s}", url, conversionHost, LOCAL_PS, L3, extraJson);
    }

    /** submits the conversion, checks the reserve size the job got and the volume times in its result, and returns the converted VM */
    private static VmInstanceVO convertedVm(String url, String extraJson, long reserveSize, int volumeCount) throws Exception {
        JsonObject job = success("APIConvertVmFromForeignHypervisorMsg", request(url, ",\"cpuNum\":1,\"memorySize\":1073741824" + extraJson))
                .getAsJsonObject("longJobInventory");
        assertEquals(reserveSize, JsonParser.parseString(job.get("jobData").getAsString()).getAsJsonObject().get("reserveSize").getAsLong());
        LongJobInventory done = waitForJob(job.get("uuid").getAsString());
        assertEquals(done.getJobResult(), "Succeeded", done.getState());
        JsonObject result = JsonParser.parseString(done.getJobResult()).getAsJsonObject();
        assertEquals(volumeCount, result.getAsJsonObject("conversionDetails").size());
        return Q.New(VmInstanceVO.class).eq(VmInstanceVO_.uuid, result.get("vmUuid").getAsString()).find();
    }

    private static List<VolumeVO> volumes(VmInstanceVO vm, String format) {
        List<VolumeVO> volumes = Q.New(VolumeVO.class).eq(VolumeVO_.vmInstanceUuid, vm.getUuid()).list();
        for (VolumeVO vol : volumes) {
            assertEquals(LOCAL_PS, vol.getPrimaryStorageUuid());
            assertEquals(format, vol.getFormat());
            assertTrue(vol.getInstallPath(), Files.exists(StandInEnvironment.hostPath(vol.getHostUuid(), vol.getInstallPath())));
        }
        return volumes;
    }

    /** whether a resumed job would skip defining the VM on its host again (CheckVmCreateOnHypervisorFlow) */
    private static boolean createOnHypervisorSkipped(VmInstanceVO vm) throws Exception {
        V2VConversionSpec spec = new V2VConversionSpec();
        spec.setDestHost(HostInventory.valueOf(Q.New(HostVO.class).eq(HostVO_.uuid, vm.getLastHostUuid()).find()));
        spec.setDstVmUuid(vm.getUuid());
        Map<String, Object> data = new HashMap<>();
        data.put(VmInstanceConstant.Params.VmInstanceSpec.toString(), spec);
        CompletableFuture<Boolean> skip = new CompletableFuture<>();
        new CheckVmCreateOnHypervisorFlow().checkSkipTargetFlow(data, new ReturnValueCompletion<Boolean>() {
            @Override
            public void success(Boolean returnValue) {
                skip.complete(returnValue);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                skip.completeExceptionally(new IllegalStateException(errorCode.toString()));
            }
        });
        return skip.get(1, TimeUnit.MINUTES);
    }

    @Test
    public void convertsAVmWithARootAndADataVolumeAndStartsIt() throws Exception {
        VmInstanceVO vm = convertedVm(WEB_URL, ",\"volumeFilters\":[{\"deviceId\":\"vda\"},{\"deviceId\":\"vdb\"}]", 1073741824L + 536870912L, 2);

        assertEquals(VmInstanceState.Running, vm.getState());
        assertEquals("x86_64", vm.getArchitecture());
        assertEquals("KVM", V2VSystemTags.V2V_VM_SRC_HYPERVISOR.getTokenByResourceUuid(vm.getUuid(), "v2vVmSourceHypervisor"));
        assertEquals(2, volumes(vm, "qcow2").size());
        assertTrue(createOnHypervisorSkipped(vm));
    }

    @Test
    public void justConvertLeavesTheVmStoppedWithTheSourceCdRoms() throws Exception {
        VmInstanceVO vm = convertedVm(DB_URL, ",\"strategy\":\"JustConvert\",\"convertStrategy\":\"EfficiencyFirst\","
                + "\"volumeFilters\":[{\"deviceId\":\"vda\"}]", 10737418240L, 1);

        assertEquals(VmInstanceState.Stopped, vm.getState());
        assertEquals(1, volumes(vm, "raw").size());
        assertFalse(createOnHypervisorSkipped(vm));
        assertEquals(1L, (long) Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, vm.getUuid()).count());
    }

    @Test
    public void theReserveSizeSumsTheVolumesTheFiltersKeep() {
        VolumeFilterInfo vda = new VolumeFilterInfo();
        vda.setDeviceId("vda");
        VolumeFilterInfo vdb = new VolumeFilterInfo();
        vdb.setDeviceId("vdb");
        vdb.setSkip(true);
        GetVMReserveSizeMsg msg = new GetVMReserveSizeMsg();
        msg.setV2VType("KVM");
        msg.setSrcVMUrl(WEB_URL);
        msg.setConversionHostUuid(conversionHost);
        msg.setVolumeFilterInfos(Arrays.asList(vda, vdb));
        CloudBus bus = Platform.getComponent(CloudBus.class);
        bus.makeLocalServiceId(msg, "v2v");
        for (String format : new String[]{"qcow2", "raw"}) {
            msg.setFormat(format);
            GetVMReserveSizeReply reply = (GetVMReserveSizeReply) bus.call(msg);
            assertEquals(format.equals("qcow2") ? 1073741824L : 10737418240L, reply.getSize());
        }
    }

    @Test
    public void aBadUrlAMissingCpuAnUnusableConversionHostOrAnUnknownSourceVmIsAnError() throws Exception {
        String cpuMem = ",\"cpuNum\":1,\"memorySize\":1073741824";
        assertTrue(failure("APIConvertVmFromForeignHypervisorMsg", request(WEB_URL.replace("qemu+ssh", "xen"), cpuMem)).contains("invalid v2v url"));
        assertTrue(failure("APIConvertVmFromForeignHypervisorMsg", request(WEB_URL, "")).contains("missing mandatory field[cpuNum]"));

        LongJobInventory job = waitForJob(convert(WEB_URL.replace("0001", "0099"), conversionHost, LOCAL_PS, ""));
        assertEquals("Failed", job.getState());
        assertTrue(job.getJobResult(), job.getJobResult().contains("not found on src-1"));

        StandInMain.call(String.format("APIDisconnectHostMsg {\"uuid\":\"%s\"}", HOST1));
        try {
            assertTrue(failure("APIConvertVmFromForeignHypervisorMsg", request(WEB_URL, cpuMem)).contains("should be Connected"));
        } finally {
            success("APIReconnectHostMsg", String.format("{\"uuid\":\"%s\"}", HOST1));
        }
    }
}
