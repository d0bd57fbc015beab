/*
 * Handles each progress-poll response: it maps the reported disk number and percentage to an
 * overall progress value and reports it through ProgressReportService, and on failure sets the
 * task's stop flag, which the periodic run returns. A call to success or fail first runs
 * SetThreadContextAspect's before advice, then passes through AsyncBackupAspect to the aroundBody2
 * or aroundBody6 layer, which passes through CompletionSingleCallAspect to the aroundBody0 or
 * aroundBody4 body. The task reached through periodicTask holds state shared across polls:
 * progressPart and stopGetProgress.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class VMwareV2VBase$6$7$ConvertProgressTask$1$1 extends ReturnValueCompletion<VMwareV2VBase.GetConvertProgressRsp> {
    /**
     * Poller that issued the request; its task field carries the per-conversion state.
     */
    final VMwareV2VBase$6$7$ConvertProgressTask$1 periodicTask;

    VMwareV2VBase$6$7$ConvertProgressTask$1$1(VMwareV2VBase$6$7$ConvertProgressTask$1 periodicTask, AsyncBackup backup, AsyncBackup... backups) {
        super(backup, backups);
        this.periodicTask = periodicTask;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VMwareV2VBase.GetConvertProgressRsp rsp) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = rsp;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure7(args));
    }

    static final void success_aroundBody0(VMwareV2VBase$6$7$ConvertProgressTask$1$1 completion,
            VMwareV2VBase.GetConvertProgressRsp rsp) {
        // Example: totalDiskNum "3" gives progressPart 20; currentDiskNum "2" at currentProgress
        // "50" gives 20 * 1 + 0.5 * 20 = 30, reported as 40.
        VMwareV2VBase$6$7.ConvertProgressTask task = completion.periodicTask.task;

        // Without a disk number there is nothing to report for this poll.
        if (rsp.currentDiskNum == null) {
            return;
        }

        // Disk "0" reports the received percentage unchanged, without the disk scaling below.
        if (rsp.currentDiskNum.equals("0")) {
            ProgressReportService.reportProgress(rsp.currentProgress);
            return;
        }

        // progressPart lives on the task, so when totalDiskNum is missing or not positive, the
        // value from an earlier poll is reused; a non-numeric count throws NumberFormatException.
        if(rsp.totalDiskNum !=null && Integer.valueOf(rsp.totalDiskNum) > 0) {
            task.progressPart = 60.0 / Integer.valueOf(rsp.totalDiskNum);
        }

        // disk conversion covers 60 percent of the progress, starting at 10
        Double progress = task.progressPart * (Long.valueOf(rsp.currentDiskNum) - 1)+Double.valueOf(rsp.currentProgress)/100 * task.progressPart;
        // intValue drops the fraction before the base of 10 is added, so a progress of 30.9 is
        // reported as 40.
        ProgressReportService.reportProgress(String.valueOf(10 + progress.intValue()));
    }

    static final void success_aroundBody2(VMwareV2VBase$6$7$ConvertProgressTask$1$1 completion,
            VMwareV2VBase.GetConvertProgressRsp rsp) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = rsp;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion,
                new VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure1(args));
    }

    /**
     * The error is not passed on; the only effect is the shared stop flag, which run returns on a
     * later read.
     */
    static final void fail_aroundBody4(VMwareV2VBase$6$7$ConvertProgressTask$1$1 completion, ErrorCode errorCode) {
        completion.periodicTask.task.stopGetProgress.set(true);
    }

    static final void fail_aroundBody6(VMwareV2VBase$6$7$ConvertProgressTask$1$1 completion, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion,
                new VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure5(args));
    }
}
