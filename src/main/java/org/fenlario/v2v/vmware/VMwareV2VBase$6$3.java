/*
 * Flow step that sends a SyncVolumeSizeMsg for every volume of the source VM, and is skipped when
 * outer.conversionExisting is set. run gives all the volumes to While.all. Each volume goes
 * through syncVolumeSize, which runs lambda$0_aroundBody0 under AsyncSafeAspect's around advice.
 * The reply callback for each message completes its item, and VMwareV2VBase$6$3$2 then advances
 * the trigger.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.volume.SyncVolumeSizeMsg;
import org.fenlario.header.volume.VolumeVO;

class VMwareV2VBase$6$3 extends NoRollbackFlow {
    String __name__ = "sync-vmware-volume-sizes";
    final VMwareV2VBase$6 outer;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    VMwareV2VBase$6$3(VMwareV2VBase$6 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean skip(Map data) {
        return outer.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // trigger is passed both as the AsyncBackup and as the trigger that the final completion
        // advances.
        new While(outer.srcVm.getAllVolumes()).all((vol, comp) -> syncVolumeSize((VolumeVO) vol, comp))
                .run(new VMwareV2VBase$6$3$2(this, trigger, new AsyncBackup[0], trigger));
    }

    // runs lambda$0_aroundBody0 through AsyncSafeAspect
    private void syncVolumeSize(VolumeVO vol, WhileCompletion comp) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, vol, comp);
        AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
        Object[] os = new Object[4];
        os[0] = this;
        os[1] = vol;
        os[2] = comp;
        os[3] = point;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new VMwareV2VBase$6$3$AjcClosure1(os),
                point);
    }

    static final void lambda$0_aroundBody0(VMwareV2VBase$6$3 ajc$this, VolumeVO vol, WhileCompletion comp,
            JoinPoint point) {
        SyncVolumeSizeMsg sMsg = new SyncVolumeSizeMsg();
        sMsg.setVolumeUuid(vol.getUuid());
        // The target service id is set from the volume uuid before send, so the message is routed
        // by that volume.
        ajc$this.outer.outer.bus.makeTargetServiceIdByResourceUuid(sMsg, "volume", vol.getUuid());
        ajc$this.outer.outer.bus.send(sMsg, new VMwareV2VBase$6$3$1(ajc$this, comp, new AsyncBackup[0], comp));
    }

    /**
     * Builds the static join point part that syncVolumeSize gives to makeJP; it runs once, from
     * the static initializer.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("VMwareV2VBase.java", VMwareV2VBase$6$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$0", "org.fenlario.v2v.vmware.VMwareV2VBase$6$3",
                "org.fenlario.header.volume.VolumeVO:org.fenlario.header.core.WhileCompletion", "vol:comp", "", "void"),
                781);
    }
}
