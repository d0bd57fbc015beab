/*
 * Periodic poller that every 5 seconds sends a progress request for the conversion to the host and
 * hands each response to a new completion. run returns the task's stop flag, which the failure
 * path sets.
 */
package org.fenlario.v2v.vmware;

import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.ThreadContext;
import org.fenlario.core.thread.CancelablePeriodicTask;
import org.fenlario.header.HasThreadContextAspect;

class VMwareV2VBase$6$7$ConvertProgressTask$1 extends CancelablePeriodicTask {
    final VMwareV2VBase$6$7.ConvertProgressTask task;

 VMwareV2VBase$6$7$ConvertProgressTask$1(VMwareV2VBase$6$7.ConvertProgressTask task) {
        super();
        this.task = task;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public boolean run() {
        // Tags log output during the request with the API id and task name.
        ThreadContext.put("api", task.apiId);
        ThreadContext.put("task-name", task.taskName);

        VMwareV2VBase.GetConvertProgressCmd cmd = new VMwareV2VBase.GetConvertProgressCmd();
        cmd.longJobUuid = task.longJobUuid;
        cmd.storagePath = task.storagePath;
        cmd.srcVmUuid = task.srcVmUuid;
        // The backup is null; the completion reaches the shared task through this poller.
        task.outer.outer.outer.httpCall(VMwareV2VBase.CONVERT_PROGRESS_PATH, task.hostUuid, cmd, VMwareV2VBase.GetConvertProgressRsp.class, new VMwareV2VBase$6$7$ConvertProgressTask$1$1(this, null));

        // The tags are cleared until the next poll, and after the last one.
        ThreadContext.remove("api");
        ThreadContext.remove("task-name");

        // Read after the call is issued; returning this flag is how a failure reaches the periodic
        // task.
        return task.stopGetProgress.get();
    }

    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    public long getInterval() {
        return 5;
    }

    @Override
    public String getName() {
        return "v2v-convert-job-progress";
    }
}
