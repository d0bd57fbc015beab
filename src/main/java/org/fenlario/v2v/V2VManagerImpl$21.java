/*
 * Flow step cancel-download-bits-to-ps runs after resources were instantiated for a conversion. It
 * cancels the download of disk bits to primary storage for the destination root volume and for
 * each destination data volume. prepareMsg builds one
 * CancelDownloadBitsFromKVMHostToPrimaryStorageMsg per volume, run iterates them with While, and
 * each send passes through AsyncSafeAspect via sendCancel. V2VManagerImpl$21$1 gathers failed
 * replies into a synchronized list, and V2VManagerImpl$21$2 logs them and advances the trigger
 * when the loop ends.
 */
package org.fenlario.v2v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.CancelDownloadBitsFromKVMHostToPrimaryStorageMsg;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.volume.VolumeInventory;

class V2VManagerImpl$21 extends NoRollbackFlow {
    String __name__ = "cancel-download-bits-to-ps";
    final V2VManagerImpl outer;
    private final V2VConversionSpec spec;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * The step is skipped unless instantiation succeeded and both the destination host and root
     * volume are set; prepareMsg dereferences both, so the check keeps it from hitting null.
     */
    public boolean skip(Map data) {
        return !(spec.isInstantiateResourcesSuccess() && spec.getDestHost() != null && spec.getDestRootVolume() != null);
    }

    public void run(final FlowTrigger trigger, Map data) {
        // Wrapped with Collections.synchronizedList because reply callbacks may add to it from
        // other threads while the loop runs.
        final List errs = Collections.synchronizedList(new ArrayList());

        // each() hands every prepared message to sendCancel; the WhileDoneCompletion gets the same
        // errs list so it can log what the callbacks collected.
        new While<>(prepareMsg()).each((cmsg, compl) -> sendCancel(errs, cmsg, compl))
                .run(new V2VManagerImpl$21$2(this, trigger, new AsyncBackup[0], errs, trigger));
    }

    /**
     * For example, a root volume plus two data volumes yields three messages, root first; with no
     * data volumes the list holds only the root message.
     */
    private List<CancelDownloadBitsFromKVMHostToPrimaryStorageMsg> prepareMsg() {
        List<CancelDownloadBitsFromKVMHostToPrimaryStorageMsg> msgs = new ArrayList<>();

        VolumeInventory rootVol = spec.getDestRootVolume();
        CancelDownloadBitsFromKVMHostToPrimaryStorageMsg msg = new CancelDownloadBitsFromKVMHostToPrimaryStorageMsg();
        msg.setDestHostUuid(spec.getDestHost().getUuid());
        msg.setLongJobUuid(spec.getLongJobUuid());
        // The root message targets the storage allocated for the root volume, while data volume
        // messages use the storage allocated for data volumes, so the two may differ.
        msg.setPrimaryStorageUuid(spec.getAllocatedPrimaryStorageUuidForRootVolume());
        msg.setPrimaryStorageInstallPath(rootVol.getInstallPath());
        // Each message is routed by its own primary storage uuid to the primary storage service.
        outer.bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, msg.getPrimaryStorageUuid());

        msgs.add(msg);

        // A null or empty data volume list returns early with just the root message.
        if (spec.getDestDataVolumes() == null || spec.getDestDataVolumes().isEmpty()) {
            return msgs;
        }

        for (VolumeInventory dataVol : spec.getDestDataVolumes()) {
            // A fresh message per data volume is needed, because reusing the previous object would
            // overwrite the one already added to msgs.
            msg = new CancelDownloadBitsFromKVMHostToPrimaryStorageMsg();
            msg.setDestHostUuid(spec.getDestHost().getUuid());
            msg.setLongJobUuid(spec.getLongJobUuid());
            msg.setPrimaryStorageUuid(spec.getAllocatedPrimaryStorageUuidForDataVolume());
            msg.setPrimaryStorageInstallPath(dataVol.getInstallPath());
            outer.bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, msg.getPrimaryStorageUuid());

            msgs.add(msg);
        }

        return msgs;
    }

    V2VManagerImpl$21(final V2VManagerImpl outer, final V2VConversionSpec spec) {
        super();
        this.outer = outer;
        this.spec = spec;
    }

    // each cancel message is sent through AsyncSafeAspect
    private void sendCancel(final List errs, final CancelDownloadBitsFromKVMHostToPrimaryStorageMsg cmsg, final WhileCompletion compl) {
        // The JoinPoint records this flow and the three arguments against ajc$tjp_0, describing
        // the call as an execution of lambda$0.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{errs, cmsg, compl});
        // The state order (this, errs, cmsg, compl, joinPoint) must match the slots
        // V2VManagerImpl$21$AjcClosure1 reads back.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new V2VManagerImpl$21$AjcClosure1(new Object[]{this, errs, cmsg, compl, joinPoint}), joinPoint);
    }

    static final void sendCancel_aroundBody0(V2VManagerImpl$21 ajc$this, List errs, CancelDownloadBitsFromKVMHostToPrimaryStorageMsg cmsg, WhileCompletion compl, JoinPoint joinPoint) {
        // The callback receives both errs and compl, so each reply can record its error and signal
        // the loop.
        ajc$this.outer.bus.send(cmsg, new V2VManagerImpl$21$1(ajc$this, compl, new AsyncBackup[0], errs, compl));
    }

    /**
     * Called from the static initializer, so ajc$tjp_0 exists before the first sendCancel.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("V2VManagerImpl.java", V2VManagerImpl$21.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$0", "org.fenlario.v2v.V2VManagerImpl$21",
                "java.util.List:org.fenlario.header.storage.primary.CancelDownloadBitsFromKVMHostToPrimaryStorageMsg:org.fenlario.header.core.WhileCompletion",
                "arg0:cmsg:compl", "", "void"), 830);
    }
}
