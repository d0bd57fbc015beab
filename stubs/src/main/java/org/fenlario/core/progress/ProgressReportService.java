// Stand-in for the absent cloud management server: records progress of the API (log4j ThreadContext "api") being worked on.
package org.fenlario.core.progress;

import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.CancelablePeriodicTask;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.core.progress.TaskProgressVO;
import org.fenlario.header.core.progress.TaskProgressVO_;
import org.fenlario.header.core.progress.TaskType;
import org.apache.logging.log4j.ThreadContext;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows of TaskProgressVO: a Progress row holds a percent, a Task row names the step. A row whose
 * timeToDelete is set belongs to an API that has ended (see finish).
 */
public class ProgressReportService {
    private static void record(TaskType type, String content) {
        String apiId = ThreadContext.get("api");
        if (apiId == null) {
            return;
        }
        TaskProgressVO vo = new TaskProgressVO();
        vo.setApiId(apiId);
        vo.setTaskName(ThreadContext.get("task-name"));
        vo.setType(type);
        vo.setContent(content);
        vo.setTime(System.currentTimeMillis());
        Platform.getComponent(DatabaseFacade.class).persist(vo);
    }

    public static void reportProgress(String percent) {
        record(TaskType.Progress, percent);
    }

    public static void taskProgress(String taskName) {
        record(TaskType.Task, taskName);
    }

    /** reports one more percent every intervalSeconds until the end percent or the API's end */
    public void reportProgressUntil(String end, int intervalSeconds) {
        String apiId = ThreadContext.get("api");
        if (apiId == null) {
            return;
        }
        String taskName = ThreadContext.get("task-name");
        int endPercent = Integer.parseInt(end);
        Platform.getComponent(ThreadFacade.class).submitCancelablePeriodicTask(new CancelablePeriodicTask() {
            @Override
            public boolean run() {
                List<TaskProgressVO> rows = Q.New(TaskProgressVO.class).eq(TaskProgressVO_.apiId, apiId)
                        .eq(TaskProgressVO_.type, TaskType.Progress).list();
                int current = 0;
                for (TaskProgressVO row : rows) {
                    if (row.getTimeToDelete() != null) {
                        return true;
                    }
                    try {
                        current = Math.max(current, (int) Double.parseDouble(row.getContent()));
                    } catch (NumberFormatException ignored) {
                        // not a percent
                    }
                }
                if (current + 1 >= endPercent) {
                    return true;
                }
                ThreadContext.put("api", apiId);
                if (taskName != null) {
                    ThreadContext.put("task-name", taskName);
                }
                reportProgress(String.valueOf(current + 1));
                return false;
            }

            @Override
            public TimeUnit getTimeUnit() {
                return TimeUnit.SECONDS;
            }

            @Override
            public long getInterval() {
                return intervalSeconds;
            }

            @Override
            public String getName() {
                return "report-progress-until-" + end + "-" + apiId;
            }
        }, intervalSeconds);
    }

    /** marks the progress rows of an ended API */
    public void finish(String apiId) {
        DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);
        dbf.inTransaction(() -> dbf.getEntityManager()
                .createQuery("update TaskProgressVO p set p.timeToDelete = :now where p.apiId = :apiId")
                .setParameter("now", System.currentTimeMillis()).setParameter("apiId", apiId).executeUpdate());
    }
}
