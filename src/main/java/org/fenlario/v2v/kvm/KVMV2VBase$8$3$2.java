/*
 * Handles one cache's CheckBitsRsp inside a While loop. It collects the caches whose bits exist
 * into a list shared by all iterations. success and fail both run SetThreadContextAspect's before
 * advice, then AsyncBackupAspect (AjcClosure3 or AjcClosure7), then CompletionSingleCallAspect
 * (AjcClosure1 or AjcClosure5). Only then does the body run. Either outcome ends with
 * whileCompletion.done(), so one cache never stops the loop.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.V2VConversionCacheVO;

class KVMV2VBase$8$3$2 extends ReturnValueCompletion<KVMV2VBase.CheckBitsRsp> {

    final KVMV2VBase$8$3 outer;
    /**
     * List supplied by the creator and shared across iterations; this callback only appends to it.
     */
    private final List existCaches;
    private final WhileCompletion whileCompletion;
    /**
     * The cache this response is about, added to existCaches when it is found to exist.
     */
    private final V2VConversionCacheVO cache;

    KVMV2VBase$8$3$2(KVMV2VBase$8$3 outer, AsyncBackup backup, AsyncBackup[] backups, List existCaches, V2VConversionCacheVO cache, WhileCompletion whileCompletion) {
        super(backup, backups);
        this.outer = outer;
        this.existCaches = existCaches;
        this.cache = cache;
        this.whileCompletion = whileCompletion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(KVMV2VBase.CheckBitsRsp rsp) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new KVMV2VBase$8$3$2$AjcClosure3(new Object[]{this, rsp}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new KVMV2VBase$8$3$2$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void success_aroundBody2(KVMV2VBase$8$3$2 self, KVMV2VBase.CheckBitsRsp rsp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
                new KVMV2VBase$8$3$2$AjcClosure1(new Object[]{self, rsp}));
    }

    static final void success_aroundBody0(KVMV2VBase$8$3$2 self, KVMV2VBase.CheckBitsRsp rsp) {
        // If two of three caches report existing, the shared list ends up holding those two.
        if (rsp.existing) {
            self.existCaches.add(self.cache);
        }
        // Called on both branches, so the loop moves on whether or not the cache exists.
        self.whileCompletion.done();
    }

    static final void fail_aroundBody6(KVMV2VBase$8$3$2 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
                new KVMV2VBase$8$3$2$AjcClosure5(new Object[]{self, errorCode}));
    }

    static final void fail_aroundBody4(KVMV2VBase$8$3$2 self, ErrorCode errorCode) {
        // The error is dropped; a failed check leaves the cache out of existCaches, the same as a
        // missing one.
        self.whileCompletion.done();
    }
}
