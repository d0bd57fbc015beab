package org.fenlario.v2v.kvm;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;

/**
 * End of the CD-ROM loop of KVMV2VBase$1$3; the handling is CdRomsDoneCompletion's.
 */
class KVMV2VBase$1$3$3 extends CdRomsDoneCompletion {
    final KVMV2VBase$1$3 outer;

    KVMV2VBase$1$3$3(KVMV2VBase$1$3 outer, AsyncBackup backup, AsyncBackup[] backups, NoErrorCompletion completion) {
        super(completion);
        this.outer = outer;
    }
}
