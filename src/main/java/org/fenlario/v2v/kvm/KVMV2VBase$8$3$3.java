/*
 * Completion that runs once the per-cache checks of the conversion-cache flow step have finished,
 * and that chooses between reusing an existing conversion and cleaning up the conversion host.
 * done() passes itself and the error list to the AsyncBackup around-advice through a closure, and
 * done_aroundBody0 holds the decision. The decision reads and writes state on the enclosing flow
 * step (outer) and on that step's parent (outer.outer). On reuse it fills the reply and the
 * parent's host fields, then calls the stored completion; otherwise it sends a clean-up message.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostVO;

class KVMV2VBase$8$3$3 extends WhileDoneCompletion {
    final KVMV2VBase$8$3 outer;
    private final List existCaches;
    private final List caches;
    private final NoErrorCompletion completion;

    KVMV2VBase$8$3$3(KVMV2VBase$8$3 outer, AsyncBackup backup, AsyncBackup[] backups, List existCaches, List caches, NoErrorCompletion completion) {
        super(backup, backups);
        this.outer = outer;
        this.existCaches = existCaches;
        this.caches = caches;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        // runs the body through the AsyncBackup advice
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[]{this, errorCodeList};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new KVMV2VBase$8$3$3$AjcClosure1(args));
    }

    static final void done_aroundBody0(KVMV2VBase$8$3$3 self, ErrorCodeList errorCodeList) {
        // Reuse happens only when every cache made it into existCaches: with 3 caches and 3
        // entries the conversion is reused, and with 2 of 3 the host is cleaned up instead. caches
        // is not empty here because the flow step skips all checking when it is.
        if (self.existCaches.size() == self.caches.size()) {
            // The conversion host uuid comes from the first cache, and the host record is then
            // loaded by that uuid.
            self.outer.outer.conversionHostUuid = ((V2VConversionCacheVO) self.caches.get(0)).getConversionHostUuid();
            self.outer.outer.host = self.outer.outer.base.dbf.findByUuid(self.outer.outer.conversionHostUuid, V2VConversionHostVO.class);
            // prepareReply removes the root-volume entry from existCaches, so the list is changed
            // by this call.
            self.outer.prepareReply(self.existCaches);
            self.outer.outer.conversionExisting = true;
            self.completion.done();
        } else {
            // The clean-up is addressed by the parent's current conversionHostUuid and source VM
            // url, and is tagged with the KVM V2V type.
            CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
            msg.setUuid(self.outer.outer.conversionHostUuid);
            msg.setSrcVmUrl(self.outer.outer.srcVmUrl);
            msg.setV2VType(KVMV2VConstant.KVM_V2V_TYPE);
            self.outer.outer.base.bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, self.outer.outer.conversionHostUuid);

            // The stored completion is handed to the clean-up reply handler instead of being
            // called here.
            self.outer.outer.base.bus.send(msg, new KVMV2VBase$8$3$3$1(self, self.completion, new AsyncBackup[0], self.completion));
        }
    }
}
