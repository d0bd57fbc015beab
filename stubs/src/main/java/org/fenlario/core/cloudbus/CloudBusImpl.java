// Stand-in for the absent cloud management server: the in-process bus delivering messages to services.
package org.fenlario.core.cloudbus;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackups;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.thread.ThreadFacadeImpl;
import org.fenlario.header.AbstractService;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.apimediator.GlobalApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.identity.rbac.RBACDescription;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Services are the AbstractService beans, found by getId() on first use. A message goes to the
 * service named by its serviceId; an API message without one goes to the service its class is
 * routed to in serviceConfig. API messages first pass the RBAC check (admin-only APIs need an admin
 * session; no session means an internal call), their @APIParam fields, then the global interceptors
 * (FRONT, DEFAULT, END) and the service's interceptors; an interceptor throwing gets an error event. Delivery and callbacks run on a thread pool. A message without
 * reply within its timeout (default: system property standin.bus.timeoutMs, 10 minutes) gets an
 * error reply. The sender's log4j ThreadContext (e.g. "api", read by progress reports) goes with the
 * message to the service and back to the callback; an API message sets "api" to its id.
 */
public class CloudBusImpl implements CloudBus, ApplicationContextAware {
    private static final CLogger logger = Utils.getLogger(CloudBusImpl.class);
    private static final long DEFAULT_TIMEOUT = Long.getLong("standin.bus.timeoutMs", TimeUnit.MINUTES.toMillis(10));

    private ApplicationContext context;
    private final Map<String, AbstractService> services = new ConcurrentHashMap<>();
    private ServiceConfig serviceConfig;
    private final Map<String, CloudBusCallBack> pending = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> senderContexts = new ConcurrentHashMap<>();
    private final List<Consumer<APIEvent>> apiEventListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bus");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bus-timeout");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.context = context;
    }

    private synchronized ServiceConfig serviceConfig() {
        if (serviceConfig == null) {
            serviceConfig = ServiceConfig.load("classpath*:serviceConfig/*.xml");
            RBACDescription.PermissionBuilder.loadDescriptions(context);
        }
        return serviceConfig;
    }

    /** the service beans, looked up again when an id is not known yet (beans may still be coming up) */
    private AbstractService service(String id) {
        AbstractService service = services.get(id);
        if (service == null) {
            for (AbstractService s : context.getBeansOfType(AbstractService.class).values()) {
                services.put(s.getId(), s);
            }
            service = services.get(id);
        }
        return service;
    }

    @Override
    public void send(NeedReplyMessage msg) {
        send(msg, null);
    }

    @Override
    public void send(NeedReplyMessage msg, CloudBusCallBack callback) {
        if (msg.getServiceId() == null && msg instanceof APIMessage) {
            msg.setServiceId(serviceConfig().getServiceId(msg.getClass()));
        }
        Map<String, String> senderContext = ThreadContext.getImmutableContext();
        if (callback != null) {
            senderContexts.put(msg.getId(), senderContext);
            pending.put(msg.getId(), callback);
            long timeout = msg.getTimeout() > 0 ? msg.getTimeout() : DEFAULT_TIMEOUT;
            timer.schedule(() -> replyErrorByMessage(msg, Platform.err(SysErrors.TIMEOUT,
                    "message[%s] to service[%s] timed out after %s ms", msg.getClass().getName(), msg.getServiceId(), timeout)),
                    timeout, TimeUnit.MILLISECONDS);
        }
        pool.submit(() -> {
            restoreContext(senderContext);
            if (msg instanceof APIMessage) {
                ThreadContext.put("api", msg.getId());
            }
            deliver(msg);
        });
    }

    private static void restoreContext(Map<String, String> context) {
        ThreadContext.clearMap();
        if (context != null) {
            ThreadContext.putAll(context);
        }
    }

    private void deliver(Message msg) {
        AbstractService service = msg.getServiceId() == null ? null : service(msg.getServiceId());
        if (service == null) {
            dealWithUnknownMessage(msg);
            return;
        }
        Message toDeliver = msg;
        if (msg instanceof APIMessage) {
            try {
                toDeliver = intercept((APIMessage) msg, service.getId());
            } catch (ApiMessageInterceptionException e) {
                publishApiError((APIMessage) msg, e.getError());
                return;
            } catch (OperationFailureException e) {
                publishApiError((APIMessage) msg, e.getErrorCode());
                return;
            } catch (RuntimeException e) {
                logger.warn(String.format("interceptors of %s failed: %s", msg.getClass().getName(), e), e);
                publishApiError((APIMessage) msg, Platform.operr("failed to check %s: %s", msg.getClass().getSimpleName(), e));
                return;
            }
        }
        try {
            service.handleMessage(toDeliver);
        } catch (Throwable t) {
            logger.warn(String.format("service[%s] failed to handle %s: %s", service.getId(), msg.getClass().getName(), t), t);
            ErrorCode err = t instanceof OperationFailureException ? ((OperationFailureException) t).getErrorCode()
                    : Platform.operr("service[%s] failed to handle %s: %s", service.getId(), msg.getClass().getSimpleName(), t);
            AsyncBackups.fail(msg, err);
        }
    }

    private APIMessage intercept(APIMessage msg, String serviceId) {
        serviceConfig();
        if (msg.getSession() != null && !msg.getSession().isAdmin()
                && RBACDescription.PermissionBuilder.isAdminOnly(msg.getClass().getName())) {
            throw new ApiMessageInterceptionException(Platform.err(SysErrors.PERMISSION_DENIED,
                    "the API[%s] is for admin only", msg.getClass().getSimpleName()));
        }
        checkApiParams(msg);
        List<GlobalApiMessageInterceptor> globals = new ArrayList<>(context.getBeansOfType(GlobalApiMessageInterceptor.class).values());
        globals.sort(Comparator.comparing(i -> i.getPosition() == null ? GlobalApiMessageInterceptor.InterceptorPosition.DEFAULT : i.getPosition()));
        for (GlobalApiMessageInterceptor interceptor : globals) {
            List<Class> classes = interceptor.getMessageClassToIntercept();
            Class<?> msgClass = msg.getClass();
            if (classes == null || classes.isEmpty() || classes.stream().anyMatch(c -> c.isAssignableFrom(msgClass))) {
                msg = interceptor.intercept(msg);
            }
        }
        for (String className : serviceConfig().getInterceptorClasses(serviceId)) {
            try {
                msg = ((ApiMessageInterceptor) context.getBean(Class.forName(className))).intercept(msg);
            } catch (ClassNotFoundException e) {
                throw new OperationFailureException(Platform.operr("no interceptor class %s", className));
            }
        }
        return msg;
    }

    /** the fields marked @APIParam: a required one must be set, one with a resourceType must name existing rows */
    private void checkApiParams(APIMessage msg) {
        for (Class<?> c = msg.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                APIParam param = field.getAnnotation(APIParam.class);
                if (param == null) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(msg);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null && param.required()) {
                    throw new ApiMessageInterceptionException(Platform.argerr("missing mandatory field[%s] of %s", field.getName(), c.getSimpleName()));
                }
                if (value == null || param.resourceType() == Object.class) {
                    continue;
                }
                for (Object uuid : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value)) {
                    if (!context.getBean(DatabaseFacade.class).isExist(uuid, param.resourceType())) {
                        throw new ApiMessageInterceptionException(Platform.argerr("the %s[uuid:%s] of field[%s] does not exist",
                                param.resourceType().getSimpleName(), uuid, field.getName()));
                    }
                }
            }
        }
    }

    private void publishApiError(APIMessage msg, ErrorCode error) {
        APIEvent evt = new APIEvent(msg.getId());
        evt.setError(error);
        publish(evt);
    }

    /**
     * Forgets the replies awaited by what was sent for one API or long job (ThreadContext "api"),
     * as when the node that sent them is gone: those callbacks never run.
     */
    public void dropPendingReplies(String api) {
        senderContexts.entrySet().removeIf(e -> api.equals(e.getValue().get("api")) && pending.remove(e.getKey()) != null);
    }

    /** ends delivery and callbacks: see ThreadFacadeImpl.stop */
    public void stop() {
        ThreadFacadeImpl.stop(pool, timer);
    }

    /** whether a sent message still waits for its reply (the start lets them end before it stops) */
    public boolean isWaitingForReplies() {
        return !pending.isEmpty();
    }

    @Override
    public MessageReply call(NeedReplyMessage msg) {
        CompletableFuture<MessageReply> future = new CompletableFuture<>();
        send(msg, new CloudBusCallBack() {
            @Override
            public void run(MessageReply reply) {
                future.complete(reply);
            }
        });
        try {
            return future.get();
        } catch (Exception e) {
            MessageReply reply = new MessageReply();
            reply.setError(Platform.operr("call of %s interrupted: %s", msg.getClass().getSimpleName(), e));
            return reply;
        }
    }

    @Override
    public void reply(Message request, MessageReply reply) {
        CloudBusCallBack callback = pending.remove(request.getId());
        Map<String, String> senderContext = senderContexts.remove(request.getId());
        if (callback == null) {
            logger.debug(String.format("no one waits for the reply of %s[%s]", request.getClass().getSimpleName(), request.getId()));
            return;
        }
        pool.submit(() -> {
            restoreContext(senderContext);
            try {
                callback.run(reply);
            } catch (Throwable t) {
                logger.warn(String.format("callback of %s threw %s", request.getClass().getSimpleName(), t), t);
                AsyncBackups.failBackups(callback, AsyncBackups.toError(t));
            }
        });
    }

    @Override
    public void replyErrorByMessage(Message request, ErrorCode error) {
        MessageReply reply = new MessageReply();
        reply.setError(error);
        reply(request, reply);
    }

    @Override
    public void publish(APIEvent event) {
        for (Consumer<APIEvent> listener : apiEventListeners) {
            try {
                listener.accept(event);
            } catch (Throwable t) {
                logger.warn(String.format("API event listener threw %s", t), t);
            }
        }
    }

    @Override
    public void subscribeApiEvents(Consumer<APIEvent> listener) {
        apiEventListeners.add(listener);
    }

    @Override
    public void dealWithUnknownMessage(Message msg) {
        ErrorCode err = Platform.err(SysErrors.UNKNOWN_MESSAGE_ERROR, "no service[%s] handles message %s",
                msg.getServiceId(), msg.getClass().getName());
        logger.warn(err.getDetails());
        if (msg instanceof APIMessage) {
            publishApiError((APIMessage) msg, err);
        } else {
            replyErrorByMessage(msg, err);
        }
    }

    @Override
    public String makeLocalServiceId(String serviceId) {
        return serviceId;
    }

    @Override
    public void makeLocalServiceId(Message msg, String serviceId) {
        msg.setServiceId(serviceId);
    }

    @Override
    public void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid) {
        // The resource uuid is ignored in this stub, so the message goes to the service id as
        // given. The server's bus instead uses the uuid to pick which node receives it.
        msg.setServiceId(serviceId);
    }

    @Override
    public void makeServiceIdByManagementNodeId(Message msg, String serviceId, String managementNodeId) {
        // The management node id is ignored in this stub, so every message reaches the one
        // in-process service with that id, whatever node it names.
        msg.setServiceId(serviceId);
    }
}
