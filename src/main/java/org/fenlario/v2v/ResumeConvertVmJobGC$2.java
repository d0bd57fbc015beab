/*
 * Callback for the DestroyVmInstanceMsg sent when a conversion job is abandoned. Its run method
 * applies the thread-context advice and passes a closure over itself and the reply to the
 * AsyncBackupAspect around advice, which reaches runBody. A successful destroy is followed by an
 * expunge of the same VM.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.DestroyVmInstanceMsg;
import org.fenlario.header.vm.ExpungeVmMsg;
import org.fenlario.header.vm.VmInstanceConstant;

class ResumeConvertVmJobGC$2 extends CloudBusCallBack {
   final ResumeConvertVmJobGC outer;
   /**
    * The destroy request, kept so runBody can read the VM UUID for the log line or the expunge.
    */
   private final DestroyVmInstanceMsg dmsg;

   ResumeConvertVmJobGC$2(ResumeConvertVmJobGC gc, AsyncBackup backup, AsyncBackup[] backups, DestroyVmInstanceMsg dmsg) {
      super(backup, backups);
      this.outer = gc;
      this.dmsg = dmsg;
      HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
   }

   public void run(MessageReply reply) {
      SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);

      AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new ResumeConvertVmJobGC$2$AjcClosure1(new Object[]{this, reply}));
   }

   static final void runBody(ResumeConvertVmJobGC$2 callback, MessageReply reply) {
      // On failure the VM stays in place and only a warning is logged. On success the ExpungeVmMsg
      // is routed to the VM service by UUID and sent without a callback, so its outcome is never
      // observed.
      if (!reply.isSuccess()) {
         ResumeConvertVmJobGC.logger.warn(String.format("destroy VM[uuid:%s] fail, please clean it manually", callback.dmsg.getVmInstanceUuid()));
      } else {
         ExpungeVmMsg emsg = new ExpungeVmMsg();
         emsg.setVmInstanceUuid(callback.dmsg.getVmInstanceUuid());
         callback.outer.bus.makeTargetServiceIdByResourceUuid(emsg, VmInstanceConstant.SERVICE_ID, callback.dmsg.getVmInstanceUuid());
         callback.outer.bus.send(emsg);
      }
   }
}
