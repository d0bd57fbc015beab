/*
 * Callback for the ResumeLongJobMsg sent when a suspended conversion job is resumed. Its run
 * method first applies the thread-context before advice. It then passes a closure holding itself
 * and the reply to the AsyncBackupAspect around advice, and that closure is how runBody is
 * reached.
 */
package org.fenlario.v2v;

import org.apache.logging.log4j.ThreadContext;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.gc.GCCompletion;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class ResumeConvertVmJobGC$1 extends CloudBusCallBack {
   final ResumeConvertVmJobGC outer;
   private final GCCompletion completion;

   ResumeConvertVmJobGC$1(ResumeConvertVmJobGC gc, AsyncBackup backup, AsyncBackup[] backups, GCCompletion completion) {
      super(backup, backups);
      this.outer = gc;
      this.completion = completion;
      HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
   }

   public void run(MessageReply reply) {
      SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);

      AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new ResumeConvertVmJobGC$1$AjcClosure1(new Object[]{this, reply}));
   }

   /**
    * Clears the api and task-name thread-context keys and then reports the GC as successful. The
    * reply's success flag is never checked, so any answer counts as success.
    */
   static final void runBody(ResumeConvertVmJobGC$1 callback, MessageReply reply) {
      ThreadContext.remove("api");
      ThreadContext.remove("task-name");
      callback.completion.success();
   }
}
