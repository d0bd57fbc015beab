/*
 * Closes the CD-ROM creation loop. done hands itself and the collected errors to the async-backup
 * around advice, whose closure runs done_aroundBody0, and that body calls the caller's
 * NoErrorCompletion.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

/**
 * Ends the CD-ROM creation loop by completing the caller, whatever errors were collected.
 */
class VMwareV2VBase$6$7$2 extends WhileDoneCompletion {
    final VMwareV2VBase$6$7 outer;
    /**
     * The completion that started the loop; its done takes no error, so none can reach it.
     */
    private final NoErrorCompletion completion;

    VMwareV2VBase$6$7$2(VMwareV2VBase$6$7 outer, AsyncBackup backup, AsyncBackup[] backups, NoErrorCompletion completion) {
        super(backup, backups);
        this.outer = outer;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
                new VMwareV2VBase$6$7$2$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(VMwareV2VBase$6$7$2 ajc$this, ErrorCodeList errorCodeList) {
        // errorCodeList is not read: failed creations were logged per reply and do not fail the
        // step.
        ajc$this.completion.done();
    }
}
