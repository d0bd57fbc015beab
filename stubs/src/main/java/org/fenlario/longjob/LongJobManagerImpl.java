// Stand-in for the absent cloud management server: service "longjob" creating, running, cancelling and resuming long jobs.
package org.fenlario.longjob;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.identity.AccountResourceRefVO;
import org.fenlario.header.longjob.APICancelLongJobEvent;
import org.fenlario.header.longjob.APICancelLongJobMsg;
import org.fenlario.header.longjob.APIResumeLongJobEvent;
import org.fenlario.header.longjob.APIResumeLongJobMsg;
import org.fenlario.header.longjob.CancelLongJobMsg;
import org.fenlario.header.longjob.CancelLongJobReply;
import org.fenlario.header.longjob.LongJob;
import org.fenlario.header.longjob.LongJobFor;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.ResumeLongJobMsg;
import org.fenlario.header.longjob.ResumeLongJobReply;
import org.fenlario.header.longjob.SubmitLongJobMsg;
import org.fenlario.header.longjob.SubmitLongJobReply;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.BiConsumer;

/**
 * A job's class is the one annotated @LongJobFor(X) (found under org.fenlario) with X's simple name
 * equal to the job name. Waiting -> Running -> Succeeded | Failed; a failure with
 * LongJobUtils.interruptedErr makes it Suspended (resumable); resuming a Running job takes it over
 * as after the loss of the node running it; cancel makes it Canceling, then Canceled once the job
 * has stopped. Listeners are told of every job that ends.
 */
public class LongJobManagerImpl extends AbstractService {
    private static final CLogger logger = Utils.getLogger(LongJobManagerImpl.class);
    private static final EnumSet<LongJobState> ENDED = EnumSet.of(LongJobState.Succeeded, LongJobState.Failed, LongJobState.Canceled);

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private ProgressReportService progress;

    private final Map<String, Class<?>> jobClasses = new ConcurrentHashMap<>();
    private final Map<String, LongJob> running = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<LongJobVO>> ends = new ConcurrentHashMap<>();
    private final List<Consumer<LongJobVO>> endListeners = new CopyOnWriteArrayList<>();

    @Override
    public String getId() {
        return "longjob";
    }

    @Override
    public boolean start() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(LongJobFor.class));
        for (BeanDefinition bd : scanner.findCandidateComponents("org.fenlario")) {
            try {
                Class<?> clazz = Class.forName(bd.getBeanClassName());
                jobClasses.put(clazz.getAnnotation(LongJobFor.class).value().getSimpleName(), clazz);
            } catch (ClassNotFoundException e) {
                logger.warn(String.format("cannot load long job class %s", bd.getBeanClassName()));
            }
        }
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    public void subscribeJobEnd(Consumer<LongJobVO> listener) {
        endListeners.add(listener);
    }

    /** completes when the job reaches Succeeded, Failed or Canceled */
    public CompletableFuture<LongJobVO> jobEnd(String uuid) {
        CompletableFuture<LongJobVO> future = ends.computeIfAbsent(uuid, k -> new CompletableFuture<>());
        LongJobVO vo = dbf.findByUuid(uuid, LongJobVO.class);
        if (vo != null && ENDED.contains(vo.getState())) {
            future.complete(vo);
        }
        return future;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof SubmitLongJobMsg) {
            handle((SubmitLongJobMsg) msg);
        } else if (msg instanceof CancelLongJobMsg) {
            cancel(((CancelLongJobMsg) msg).getUuid(), (err, vo) -> {
                CancelLongJobReply reply = new CancelLongJobReply();
                reply.setError(err);
                bus.reply(msg, reply);
            });
        } else if (msg instanceof APICancelLongJobMsg) {
            cancel(((APICancelLongJobMsg) msg).getUuid(), (err, vo) -> {
                APICancelLongJobEvent evt = new APICancelLongJobEvent(msg.getId());
                evt.setError(err);
                evt.setInventory(vo == null ? null : LongJobInventory.valueOf(vo));
                bus.publish(evt);
            });
        } else if (msg instanceof ResumeLongJobMsg) {
            resume(((ResumeLongJobMsg) msg).getUuid(), (err, vo) -> {
                ResumeLongJobReply reply = new ResumeLongJobReply();
                reply.setError(err);
                bus.reply(msg, reply);
            });
        } else if (msg instanceof APIResumeLongJobMsg) {
            resume(((APIResumeLongJobMsg) msg).getUuid(), (err, vo) -> {
                APIResumeLongJobEvent evt = new APIResumeLongJobEvent(msg.getId());
                evt.setError(err);
                evt.setInventory(vo == null ? null : LongJobInventory.valueOf(vo));
                bus.publish(evt);
            });
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private LongJob newJob(LongJobVO vo) {
        Class<?> clazz = jobClasses.get(vo.getJobName());
        if (clazz == null) {
            return null;
        }
        try {
            return (LongJob) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            logger.warn(String.format("cannot create long job %s: %s", clazz.getName(), e));
            return null;
        }
    }

    private void handle(SubmitLongJobMsg msg) {
        SubmitLongJobReply reply = new SubmitLongJobReply();
        LongJobVO vo = new LongJobVO();
        vo.setUuid(Platform.getUuid());
        vo.setName(msg.getName());
        vo.setDescription(msg.getDescription());
        vo.setJobName(msg.getJobName());
        vo.setJobData(msg.getJobData());
        vo.setAccountUuid(msg.getAccountUuid());
        vo.setManagementNodeUuid(Platform.getManagementServerId());
        vo.setState(LongJobState.Waiting);
        LongJob job = newJob(vo);
        if (job == null) {
            reply.setError(Platform.argerr("no long job class for %s", msg.getJobName()));
            bus.reply(msg, reply);
            return;
        }
        vo = dbf.persistAndRefresh(vo);
        if (msg.getAccountUuid() != null) {
            AccountResourceRefVO ref = new AccountResourceRefVO();
            ref.setAccountUuid(msg.getAccountUuid());
            ref.setResourceUuid(vo.getUuid());
            ref.setResourceType(LongJobVO.class.getSimpleName());
            dbf.persist(ref);
        }
        reply.setInventory(LongJobInventory.valueOf(vo));
        bus.reply(msg, reply);
        run(vo, job, false);
    }

    private void run(LongJobVO vo, LongJob job, boolean resume) {
        vo.setState(LongJobState.Running);
        LongJobVO runningVo = dbf.updateAndRefresh(vo);
        running.put(vo.getUuid(), job);
        // the job's own uuid is its "api": its progress reports are kept under it
        ThreadContext.put("api", vo.getUuid());
        ReturnValueCompletion<APIEvent> completion = new ReturnValueCompletion<APIEvent>() {
            @Override
            public void success(APIEvent evt) {
                if (!markCalled()) {
                    return;
                }
                finish(runningVo.getUuid(), evt == null ? null : JSONObjectUtil.toJsonString(evt), null);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                if (!markCalled()) {
                    return;
                }
                finish(runningVo.getUuid(), null, errorCode);
            }
        };
        try {
            if (resume) {
                job.resume(runningVo, completion);
            } else {
                job.start(runningVo, completion);
            }
        } catch (Throwable t) {
            logger.warn(String.format("long job[uuid:%s] threw %s", vo.getUuid(), t), t);
            completion.fail(Platform.operr("long job threw %s", t));
        }
    }

    private void finish(String uuid, String result, ErrorCode error) {
        running.remove(uuid);
        LongJobVO vo = dbf.findByUuid(uuid, LongJobVO.class);
        if (error == null) {
            vo.setState(LongJobState.Succeeded);
            if (result != null) {
                vo.setJobResult(result);
            }
        } else if (LongJobUtils.INTERRUPTED.equals(error.getCode())) {
            vo.setState(LongJobState.Suspended);
            if (vo.getJobResult() == null) {
                vo.setJobResult(JSONObjectUtil.toJsonString(error));
            }
        } else {
            vo.setState(vo.getState() == LongJobState.Canceling || vo.getState() == LongJobState.Canceled
                    ? LongJobState.Canceled : LongJobState.Failed);
            vo.setJobResult(JSONObjectUtil.toJsonString(error));
        }
        vo = dbf.updateAndRefresh(vo);
        if (ENDED.contains(vo.getState())) {
            progress.finish(uuid);
            ended(vo);
        }
    }

    private void ended(LongJobVO vo) {
        for (Consumer<LongJobVO> listener : endListeners) {
            listener.accept(vo);
        }
        ends.computeIfAbsent(vo.getUuid(), k -> new CompletableFuture<>()).complete(vo);
    }

    private void cancel(String uuid, BiConsumer<ErrorCode, LongJobVO> done) {
        LongJobVO vo = dbf.findByUuid(uuid, LongJobVO.class);
        if (vo == null) {
            done.accept(LongJobUtils.jobNotFound(uuid), null);
            return;
        }
        if (ENDED.contains(vo.getState())) {
            done.accept(null, vo);
            return;
        }
        LongJob job = running.containsKey(uuid) ? running.get(uuid) : newJob(vo);
        LongJobState before = vo.getState();
        vo.setState(LongJobState.Canceling);
        LongJobVO canceling = dbf.updateAndRefresh(vo);
        job.cancel(canceling, new ReturnValueCompletion<Boolean>() {
            @Override
            public void success(Boolean returnValue) {
                LongJobVO now = dbf.findByUuid(uuid, LongJobVO.class);
                if (!running.containsKey(uuid) && now.getState() == LongJobState.Canceling) {
                    now.setState(LongJobState.Canceled);
                    now = dbf.updateAndRefresh(now);
                    ended(now);
                }
                done.accept(null, now);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                LongJobVO now = dbf.findByUuid(uuid, LongJobVO.class);
                if (now.getState() == LongJobState.Canceling) {
                    now.setState(before);
                    now = dbf.updateAndRefresh(now);
                }
                done.accept(errorCode, now);
            }
        });
    }

    private void resume(String uuid, BiConsumer<ErrorCode, LongJobVO> done) {
        LongJobVO vo = dbf.findByUuid(uuid, LongJobVO.class);
        if (vo == null) {
            done.accept(LongJobUtils.jobNotFound(uuid), null);
            return;
        }
        if (vo.getState() == LongJobState.Running) {
            // taken over as after the loss of the node running it: what its run waits for never comes
            Platform.getComponent(CloudBusImpl.class).dropPendingReplies(uuid);
            running.remove(uuid);
        } else if (vo.getState() != LongJobState.Suspended) {
            done.accept(Platform.operr("long job[uuid:%s] is %s, only a Suspended or Running job can be resumed", uuid, vo.getState()), vo);
            return;
        }
        run(vo, newJob(vo), true);
        done.accept(null, dbf.findByUuid(uuid, LongJobVO.class));
    }
}
