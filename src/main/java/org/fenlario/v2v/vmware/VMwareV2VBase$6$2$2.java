/*
 * Callback for the CheckBitsRsp of one cache. A successful response whose existing flag is set
 * appends that cache to existCaches. Both success and failure then call done on the
 * WhileCompletion. Each entry point runs SetThreadContextAspect's before advice, then
 * AsyncBackupAspect's around advice. One level deeper it runs CompletionSingleCallAspect's around
 * advice before the body executes. The success path goes through closures 3 then 1, and the
 * failure path through 7 then 5.
 */
package org.fenlario.v2v.vmware;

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

class VMwareV2VBase$6$2$2 extends ReturnValueCompletion<VMwareV2VBase.CheckBitsRsp> {
    final VMwareV2VBase$6$2 outer;
    /**
     * Collects caches reported as existing. Only a success with rsp.existing true appends here, so
     * a failure or a false flag leaves the list unchanged.
     */
    private final List existCaches;
    private final V2VConversionCacheVO cache;
    /**
     * Both the success and the failure body signal this, so a failed check does not leave it
     * waiting.
     */
    private final WhileCompletion whileCompletion;

    VMwareV2VBase$6$2$2(VMwareV2VBase$6$2 outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, List existCaches, V2VConversionCacheVO cache, WhileCompletion whileCompletion) {
        super(asyncBackup, asyncBackupArr);
        this.outer = outer;
        this.existCaches = existCaches;
        this.cache = cache;
        this.whileCompletion = whileCompletion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VMwareV2VBase.CheckBitsRsp rsp) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 0 holds this completion and slot 1 holds the response. The closures read them back
        // as their completion and CheckBitsRsp.
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = rsp;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new VMwareV2VBase$6$2$2$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Same two-slot layout as success, with the ErrorCode in slot 1 in place of the response.
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new VMwareV2VBase$6$2$2$AjcClosure7(args));
    }

    static final void success_aroundBody0(VMwareV2VBase$6$2$2 self, VMwareV2VBase.CheckBitsRsp rsp) {
        // Example: three caches answering existing true, existing false and a failure leave one
        // entry in existCaches, the first cache.
        if (rsp.existing) {
            self.existCaches.add(self.cache);
        }
        // This is called whether or not the cache was added, so every successful response is
        // reported to the WhileCompletion.
        self.whileCompletion.done();
    }

    /**
     * Middle layer of the success path. It rebuilds the two-slot array and hands it, inside
     * AjcClosure1, to CompletionSingleCallAspect.
     */
    static final void success_aroundBody2(VMwareV2VBase$6$2$2 self, VMwareV2VBase.CheckBitsRsp rsp) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = rsp;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
                new VMwareV2VBase$6$2$2$AjcClosure1(args));
    }

    // a failed check leaves the cache out of the existing list
    static final void fail_aroundBody4(VMwareV2VBase$6$2$2 self, ErrorCode errorCode) {
        self.whileCompletion.done();
    }

    /**
     * Middle layer of the failure path. It mirrors success_aroundBody2 but uses
     * CompletionSingleCallAspect's failure advice and AjcClosure5.
     */
    static final void fail_aroundBody6(VMwareV2VBase$6$2$2 self, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
                new VMwareV2VBase$6$2$2$AjcClosure5(args));
    }
}
