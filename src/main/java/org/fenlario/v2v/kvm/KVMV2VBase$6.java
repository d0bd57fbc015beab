/*
 * Answers an InitV2VConversionHostMsg on the bus once host initialisation reports its outcome,
 * using the reply object supplied at construction. Success sends that reply untouched, while
 * failure records the ErrorCode on it before sending. Each public method restores thread context
 * and hands closure 3 or 7 to the async-backup advice; those call the aroundBody2 or aroundBody6
 * wrapper, which hands closure 1 or 5 to the single-call advice that finally runs the body. Both
 * outcomes answer the same msg with the same reply instance.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.InitV2VConversionHostMsg;
import org.fenlario.v2v.InitV2VConversionHostReply;

class KVMV2VBase$6 extends Completion {
    private final InitV2VConversionHostMsg msg;
    private final InitV2VConversionHostReply reply;

    KVMV2VBase$6(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, final InitV2VConversionHostMsg msg, final InitV2VConversionHostReply reply){
        super(backup, backups);
        this.base = base;
        this.msg = msg;
        this.reply = reply;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    final KVMV2VBase base;

    @Override
    public void success() {
        // restore the thread context, then run the body through the async-backup and single-call aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // The array holds just this instance, because a no-value Completion has nothing else to
        // pass along.
        Object[] os = new Object[]{this};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new KVMV2VBase$6$AjcClosure3(os));
    }

    @Override
    public void fail(final ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[]{this, errorCode};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new KVMV2VBase$6$AjcClosure7(os));
    }

    static final void success_aroundBody0(KVMV2VBase$6 self){
        // The reply goes out exactly as the caller built it.
        self.base.bus.reply(self.msg, self.reply);
    }

    static final void success_aroundBody2(KVMV2VBase$6 self) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self};
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self,
                new KVMV2VBase$6$AjcClosure1(os));
    }

    static final void fail_aroundBody4(KVMV2VBase$6 self, ErrorCode errorCode){
        // Setting the error first matters: replying first would send a reply carrying no error.
        self.reply.setError(errorCode);
        self.base.bus.reply(self.msg, self.reply);
    }

    static final void fail_aroundBody6(KVMV2VBase$6 self, ErrorCode code) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self, code};
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self,
                new KVMV2VBase$6$AjcClosure5(os));
    }

}
