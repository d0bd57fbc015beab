/*
 * Binds a CreateCdRomCallBack, which handles one CD-ROM creation reply, to its enclosing
 * KVMV2VBase$1$3 instance.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

/**
 * Reply of one CreateVmCdRomMsg sent by KVMV2VBase$1$3; the handling is CreateCdRomCallBack's.
 */
class KVMV2VBase$1$3$2 extends CreateCdRomCallBack {
    /**
     * Keeps the enclosing instance. The constructor sends only backup, whileCompletion and msg on
     * to the superclass.
     */
    final KVMV2VBase$1$3 outer;

    KVMV2VBase$1$3$2(KVMV2VBase$1$3 outer, AsyncBackup backup, AsyncBackup[] backups, WhileCompletion whileCompletion, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, whileCompletion, msg);
        this.outer = outer;
    }
}
