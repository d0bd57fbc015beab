/*
 * Checks which provisioning strategy the volumes of a converted VM end up with on different
 * primary storages. setUp boots the platform once and adds one conversion host on HOST1, which
 * every test then uses. convertedVolumes runs a whole conversion job and returns the new VM's
 * volumes, and the tests compare each volume's provisioningStrategy field with its provisioning
 * system tag. postConvert skips the job and calls V2VSharedBlockBackend.doPostV2VConvert directly
 * with a spec built by hand, to check how the step behaves with and without a strategy tag and
 * when it fails.
 */
package org.fenlario.v2v.sharedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonParser;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeProvisioningStrategy;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.storage.volume.VolumeSystemTags;
import org.fenlario.v2v.V2VConversionSpec;
import org.fenlario.v2v.V2VJobTestBase;
import org.junit.BeforeClass;
import org.junit.Test;

/** Conversions onto SharedBlock primary storage keep the storage's provisioning strategy (V2VSharedBlockBackend). */
public class SharedBlockConversionJobTest extends V2VJobTestBase {
    /**
     * Uuid of the conversion host added in setUp, shared by every test in the class.
     */
    private static String conversionHost;

    @BeforeClass
    public static void setUp() throws Exception {
        boot();
        conversionHost = addConversionHost(HOST1);
    }

    private static List<VolumeVO> convertedVolumes(String primaryStorageUuid, String extraJson) throws Exception {
        // The job is awaited before anything is checked, so its state and result are final.
        LongJobInventory job = waitForJob(convert(WEB_URL, conversionHost, primaryStorageUuid, extraJson));
        // The job result is the assertion message, so a failed job shows its result text.
        assertEquals(job.getJobResult(), "Succeeded", job.getState());
        // On success the job result is JSON carrying the new VM's uuid under vmUuid.
        String vmUuid = JsonParser.parseString(job.getJobResult()).getAsJsonObject().get("vmUuid").getAsString();
        List<VolumeVO> volumes = Q.New(VolumeVO.class).eq(VolumeVO_.vmInstanceUuid, vmUuid).list();
        // Every conversion in these tests must yield exactly two volumes.
        assertEquals(2, volumes.size());
        return volumes;
    }

    /**
     * Token of the volume's provisioning strategy system tag; the tests expect null when the
     * volume has no such tag.
     */
    private static String provisioningTag(String volumeUuid) {
        return VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY.getTokenByResourceUuid(volumeUuid, VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY_TOKEN);
    }

    @Test
    public void convertsTheVolumesOfAThinSharedBlockStorageToThin() throws Exception {
        for (VolumeVO vol : convertedVolumes(SHAREDBLOCK_PS, "")) {
            assertEquals(VolumeProvisioningStrategy.ThinProvisioning, vol.getProvisioningStrategy());
            assertEquals("ThinProvisioning", provisioningTag(vol.getUuid()));
        }
    }

    @Test
    public void rawFormatTagsTheVolumesThickWithoutConverting() throws Exception {
        // With convertStrategy EfficiencyFirst the volume field stays null while the tag reads
        // ThickProvisioning.
        for (VolumeVO vol : convertedVolumes(SHAREDBLOCK_PS, ",\"convertStrategy\":\"EfficiencyFirst\"")) {
            assertNull(vol.getProvisioningStrategy());
            assertEquals("ThickProvisioning", provisioningTag(vol.getUuid()));
        }
    }

    @Test
    public void aStorageTypeWithoutBackendSkipsTheStep() throws Exception {
        // On local storage neither the field nor the tag is set.
        for (VolumeVO vol : convertedVolumes(LOCAL_PS, "")) {
            assertNull(vol.getProvisioningStrategy());
            assertNull(provisioningTag(vol.getUuid()));
        }
    }

    /** runs the backend on a spec naming only unknown volumes; returns its error, null on success */
    private static ErrorCode postConvert(String primaryStorageUuid) throws Exception {
        // Only the fields set here are filled, which is all the step needs for this test.
        V2VConversionSpec spec = new V2VConversionSpec();
        spec.setPrimaryStorageUuid(primaryStorageUuid);
        spec.setFormat("qcow2");
        spec.setDestHost(HostInventory.valueOf(Q.New(HostVO.class).eq(HostVO_.uuid, HOST1).find()));
        VolumeInventory root = new VolumeInventory();
        // No volume with this uuid exists in the database, so a step that touches it has to fail.
        root.setUuid("unknown-volume");
        root.setInstallPath("sharedblock://sbg/unknown-volume");
        spec.setDestRootVolume(root);
        // An empty data volume list leaves the root volume as the only volume the step sees.
        spec.setDestDataVolumes(new ArrayList<>());
        // Either callback completes the future: success with null, fail with the error.
        CompletableFuture<ErrorCode> result = new CompletableFuture<>();
        Platform.getComponent(V2VSharedBlockBackend.class).doPostV2VConvert(spec, new Completion() {
            @Override
            public void success() {
                result.complete(null);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                result.complete(errorCode);
            }
        });
        // Waits at most 30 seconds; a step that never calls back fails the test with a
        // TimeoutException.
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void onlyAThinStrategyTagConvertsAndAFailedConversionFailsTheStep() throws Exception {
        // Without a strategy tag on the local storage the step succeeds.
        assertNull(postConvert(LOCAL_PS));
        // A ThickProvisioning strategy tag on the local storage must not make the step fail
        // either; its uuid is kept so the tag can be deleted.
        String tagUuid = success("APICreateSystemTagMsg", String.format("{\"resourceType\":\"PrimaryStorageVO\",\"resourceUuid\":\"%s\","
                + "\"tag\":\"primaryStorageVolumeProvisioningStrategy::ThickProvisioning\"}", LOCAL_PS))
                .getAsJsonObject("inventory").get("uuid").getAsString();
        try {
            assertNull(postConvert(LOCAL_PS));
        } finally {
            // The tag is deleted even when the assertion fails, so later tests on the same
            // platform don't see it.
            success("APIDeleteTagMsg", String.format("{\"uuid\":\"%s\"}", tagUuid));
        }
        // On SharedBlock the unknown volume makes the step fail, the error details name the
        // volume, and no tag is left on it.
        ErrorCode err = postConvert(SHAREDBLOCK_PS);
        assertTrue(String.valueOf(err), err != null && err.getDetails().contains("unknown-volume"));
        assertNull(provisioningTag("unknown-volume"));
    }
}
