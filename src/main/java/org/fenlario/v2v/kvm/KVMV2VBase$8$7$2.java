/*
 * Done callback for the CD-ROM loop. When the loop finishes, it calls the wrapped
 * NoErrorCompletion through the AsyncBackup around advice. Unlike the other callbacks here, done
 * runs no thread-context before advice.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class KVMV2VBase$8$7$2 extends WhileDoneCompletion {
    final KVMV2VBase$8$7 outer;
    /**
     * Completion the conversion continues with once every CD-ROM item has reported.
     */
    private final NoErrorCompletion completion;

    KVMV2VBase$8$7$2(final KVMV2VBase$8$7 outer, AsyncBackup backup, AsyncBackup[] backups,
                     NoErrorCompletion completion) {
        super(backup, backups);
        this.outer = outer;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new KVMV2VBase$8$7$2$AjcClosure1(new Object[]
                {this, errorCodeList}));
    }

    static final void done_aroundBody0(KVMV2VBase$8$7$2 self, ErrorCodeList errorCodeList) {
        // errorCodeList is not read, so errors gathered by the loop never stop the conversion.
        self.completion.done();
    }
}
