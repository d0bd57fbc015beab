/*
 * Completion for the end of a while loop that turns the loop's finish into a plain done call on
 * the caller's no-error completion. The body makes that call whatever errors the loop gathered.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class KVMV2VBase$8$2$3 extends WhileDoneCompletion {
    KVMV2VBase$8$2$3(KVMV2VBase$8$2 outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, NoErrorCompletion completion) {
        super(asyncBackup, asyncBackups);
        this.outer = outer;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    final KVMV2VBase$8$2 outer;

    private final NoErrorCompletion completion;

    public void done(ErrorCodeList errorCodeList) {
        // Unlike the other callbacks here, no thread-context before-advice runs; only async backup
        // advice wraps the body.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new KVMV2VBase$8$2$3$AjcClosure1(new Object[] { this, errorCodeList }));
    }

    static final void done_aroundBody0(KVMV2VBase$8$2$3 self, ErrorCodeList errorCodeList) {
        self.completion.done();
    }
}
