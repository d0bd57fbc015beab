/*
 * As a WhileDoneCompletion, this decides whether to reuse the conversion host or ask it to clean
 * up. done passes through AsyncBackupAspect's around advice into done_aroundBody0, which ignores
 * the ErrorCodeList and compares the sizes of existCaches and caches. On a match it sets the host
 * uuid, host record and conversionExisting on self.outer.outer, calls prepareReply, and finishes
 * completion directly. Otherwise it sends CleanUpV2VConversionHostMsg and leaves completion to the
 * reply callback.
 */
package org.fenlario.v2v.vmware;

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

class VMwareV2VBase$6$2$3 extends WhileDoneCompletion {
    final VMwareV2VBase$6$2 outer;
    private final List existCaches;
    private final List caches;
    private final NoErrorCompletion completion;

    VMwareV2VBase$6$2$3(VMwareV2VBase$6$2 outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, List existCaches, List caches, NoErrorCompletion completion) {
        super(asyncBackup, asyncBackupArr);
        this.outer = outer;
        this.existCaches = existCaches;
        this.caches = caches;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCodeList;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
                new VMwareV2VBase$6$2$3$AjcClosure1(args));
    }

    // reuse the conversion host when every cache still exists there, otherwise clean it up
    static final void done_aroundBody0(VMwareV2VBase$6$2$3 self, ErrorCodeList errorCodeList) {
        // Only the counts are compared: with 3 caches and 3 found existing the host is reused, and
        // with 2 of 3 it is cleaned up. The match branch reads caches.get(0), so it relies on
        // caches holding at least one entry.
        if (self.existCaches.size() == self.caches.size()) {
            // The uuid from the first cache replaces conversionHostUuid. The next line looks up
            // the host by that new value, so the two must stay in this order.
            self.outer.outer.conversionHostUuid = ((V2VConversionCacheVO) self.caches.get(0)).getConversionHostUuid();
            self.outer.outer.host = self.outer.outer.outer.dbf.findByUuid(self.outer.outer.conversionHostUuid, V2VConversionHostVO.class);
            self.outer.prepareReply(self.existCaches);
            // The flag is set before completion.done, so it is already true when the completion is
            // signalled.
            self.outer.outer.conversionExisting = true;
            self.completion.done();
            return;
        }
        CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
        // This uses the conversionHostUuid already held on self.outer.outer, because only the
        // match branch, which has returned, overwrites it.
        msg.setUuid(self.outer.outer.conversionHostUuid);
        msg.setSrcVmUrl(self.outer.outer.srcVmUrl);
        msg.setV2VType(VMwareV2VConstant.VMWARE_V2V_TYPE);
        // Target routing by the host uuid is applied before send, so the message carries its
        // service id when it goes out.
        self.outer.outer.outer.bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, self.outer.outer.conversionHostUuid);
        // self.completion serves both as the callback's AsyncBackup and as the completion it
        // finishes, and the AsyncBackup array is empty.
        self.outer.outer.outer.bus.send(msg, new VMwareV2VBase$6$2$3$1(self, self.completion, new AsyncBackup[0], self.completion));
    }
}
