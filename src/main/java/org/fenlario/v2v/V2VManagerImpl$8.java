/*
 * Completion for a VM conversion from a foreign hypervisor: it replies to the conversion message
 * with either the reloaded VM inventory and conversion details, or the error. It then moves on the
 * sync task chain the conversion ran in. Both success and fail pass through two around advices,
 * async-backup first and then the single-call advice, before the body runs. AjcClosure3 and
 * AjcClosure1 carry the success path, and AjcClosure7 and AjcClosure5 carry the failure path. Each
 * body ends with chain.next(), so the chain moves on whichever way the conversion ends.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceVO;

class V2VManagerImpl$8 extends ReturnValueCompletion<Map<String, String>> {
    final V2VManagerImpl outer;
    private final ConvertVmFromForeignHypervisorMsg msg;
    private final ConvertVmFromForeignHypervisorReply reply;
    /**
     * Inventory of the VM being converted; only its UUID is read, to reload the VM row after the
     * conversion.
     */
    private final VmInstanceInventory inventory;
    /**
     * Chain of the queued conversion task; each body moves it on once after replying.
     */
    private final SyncTaskChain chain;

    V2VManagerImpl$8(V2VManagerImpl outer, AsyncBackup backup, AsyncBackup[] backups, ConvertVmFromForeignHypervisorMsg msg, ConvertVmFromForeignHypervisorReply reply, VmInstanceInventory inventory, SyncTaskChain chain) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
        this.inventory = inventory;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(Map<String, String> convertDetails) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = convertDetails;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new V2VManagerImpl$8$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new V2VManagerImpl$8$AjcClosure7(args));
    }

    static final void success_aroundBody0(V2VManagerImpl$8 completion, Map convertDetails) {
        V2VManagerImpl.logger.info(String.format("successfully converted vm %s from foreign hypervisor", completion.msg.getUrl()));
        // The VM is reloaded by UUID from the database instead of reusing the stored inventory.
        // The reply therefore carries the row as stored when the completion runs, not the
        // inventory captured when the completion was built.
        completion.reply.setInventory(VmInstanceInventory.valueOf(completion.outer.dbf.findByUuid(completion.inventory.getUuid(), VmInstanceVO.class)));
        completion.reply.setConvertDetails(convertDetails);
        // The reply is sent before chain.next(), so the caller gets its answer before the chain
        // moves on.
        completion.outer.bus.reply(completion.msg, completion.reply);
        completion.chain.next();
    }

    static final void success_aroundBody2(V2VManagerImpl$8 completion, Map convertDetails) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = convertDetails;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion, new V2VManagerImpl$8$AjcClosure1(args));
    }

    static final void fail_aroundBody4(V2VManagerImpl$8 completion, ErrorCode errorCode) {
        // The URL from the message identifies the failed conversion in the log, and the error code
        // goes onto the same reply object that the success path would fill.
        V2VManagerImpl.logger.error(String.format("failed to convert vm %s from foreign hypervisor", completion.msg.getUrl()));
        completion.reply.setError(errorCode);
        completion.outer.bus.reply(completion.msg, completion.reply);
        completion.chain.next();
    }

    static final void fail_aroundBody6(V2VManagerImpl$8 completion, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion, new V2VManagerImpl$8$AjcClosure5(args));
    }
}
