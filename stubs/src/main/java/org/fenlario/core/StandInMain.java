// Stand-in for the absent cloud management server: the start (boot, environment, API lines from stdin).
package org.fenlario.core;

import com.google.gson.JsonParseException;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.Q;
import org.fenlario.core.gc.GarbageCollector;
import org.fenlario.core.thread.ThreadFacadeImpl;
import org.fenlario.header.Component;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.identity.SessionInventory;
import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.longjob.LongJobManagerImpl;
import org.fenlario.tag.SystemTagDefinition;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.type.filter.AssignableTypeFilter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * java org.fenlario.core.StandInMain [environment.json (default stubs/sample-env.json)]
 * <p>
 * Boots the stand-in with the plug-in (starting every Component), loads the environment, connects
 * its hosts and fires management-node-ready. Then each stdin line {@code <APIClassSimpleName> <json>}
 * is sent with an admin session ({@code nonadmin <APIClassSimpleName> <json>} sends it with a
 * non-admin one) and its event printed as {@code <EventSimpleName> <json>}; lines that are empty or
 * start with # are skipped, a bad line prints {@code ERROR <why>}. Each long job that ends prints
 * {@code LongJob <uuid> <state> <jobResult>}. At the end of input it waits (standin.exitWaitSeconds, 600)
 * for the Waiting/Running/Canceling long jobs and the bus messages still waiting for a reply. Tests use boot(), call() and waitForLongJob().
 */
public class StandInMain {
    public static final SessionInventory ADMIN = new SessionInventory("2f1a2f0c4e8e4d9aa1a5c1d96a3b6a01",
            "36c27e8ff05c4780bf6d2fa65700f22e", "36c27e8ff05c4780bf6d2fa65700f22e", true);
    public static final SessionInventory NON_ADMIN = new SessionInventory("8d41f3b6a0b44f0f9a3e1c2b7d5e6f02",
            "5b1f0d7e3c2a4e9b8f6d4c2a0e8b6d03", "5b1f0d7e3c2a4e9b8f6d4c2a0e8b6d03", false);

    private static ClassPathXmlApplicationContext context;
    private static final Map<String, Class<?>> apiClasses = new HashMap<>();
    private static final Map<String, CompletableFuture<APIEvent>> waiting = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        boot(Paths.get(args.length > 0 ? args[0] : "stubs/sample-env.json"));
        Platform.getComponent(LongJobManagerImpl.class).subscribeJobEnd(vo ->
                System.out.println("LongJob " + vo.getUuid() + " " + vo.getState() + " " + vo.getJobResult()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.println(call(line));
            }
        }
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("standin.exitWaitSeconds", 600));
        while (System.currentTimeMillis() < deadline && (Q.New(LongJobVO.class)
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Waiting, LongJobState.Running, LongJobState.Canceling)).isExists()
                || context.getBean(CloudBusImpl.class).isWaitingForReplies())) {
            Thread.sleep(200);
        }
        context.close();
        System.exit(0);
    }

    /** boots (again, if booted before) and returns once the environment is loaded and the node is ready */
    public static synchronized ClassPathXmlApplicationContext boot(Path environmentFile) {
        if (context != null) {
            // the last context's threads end before it closes, so none of its work reaches the next one
            context.getBeansOfType(Component.class).values().forEach(Component::stop);
            context.getBean(CloudBusImpl.class).stop();
            context.getBean(ThreadFacadeImpl.class).stop();
            context.close();
            SystemTagDefinition.getDefinitions().forEach(d -> {
                d.getValidators().clear();
                d.getLifeCycleListeners().clear();
            });
            GarbageCollector.getPending().clear();
        }
        waiting.clear();
        context = new ClassPathXmlApplicationContext(new String[]{"standin-host.xml"}, false);
        context.refresh();
        // only once refreshed: a bean fetched before its post-processors are registered misses its injections
        Platform.setApplicationContext(context);
        context.getBean(CloudBus.class).subscribeApiEvents(evt -> {
            CompletableFuture<APIEvent> future = waiting.remove(evt.getApiId());
            if (future != null) {
                future.complete(evt);
            }
        });
        for (Component component : context.getBeansOfType(Component.class).values()) {
            component.start();
        }
        scanApiClasses();

        context.getBean(StandInEnvironment.class).load(environmentFile);
        PluginRegistry registry = context.getBean(PluginRegistry.class);
        for (HostVO host : Q.New(HostVO.class).list()) {
            HostInventory inv = HostInventory.valueOf(host);
            registry.getExtensionList(HostAfterConnectedExtensionPoint.class).forEach(ext -> ext.afterHostConnected(inv));
        }
        registry.getExtensionList(ManagementNodeReadyExtensionPoint.class).forEach(ManagementNodeReadyExtensionPoint::managementNodeReady);
        return context;
    }

    private static void scanApiClasses() {
        if (!apiClasses.isEmpty()) {
            return;
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(APIMessage.class));
        for (BeanDefinition bd : scanner.findCandidateComponents("org.fenlario")) {
            try {
                Class<?> clazz = Class.forName(bd.getBeanClassName());
                apiClasses.put(clazz.getSimpleName(), clazz);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** sends one API line and returns "<EventSimpleName> <json>" (or "ERROR <why>") */
    public static String call(String line) {
        String text = line.trim();
        SessionInventory session = ADMIN;
        if (text.startsWith("nonadmin ")) {
            session = NON_ADMIN;
            text = text.substring("nonadmin ".length()).trim();
        }
        int space = text.indexOf(' ');
        String name = space < 0 ? text : text.substring(0, space);
        String json = space < 0 ? "{}" : text.substring(space + 1).trim();
        Class<?> clazz = apiClasses.get(name);
        if (clazz == null) {
            return "ERROR unknown API class " + name;
        }
        APIMessage msg;
        try {
            msg = (APIMessage) JSONObjectUtil.toObject(json, clazz);
        } catch (JsonParseException e) {
            return "ERROR bad JSON for " + name + ": " + e.getMessage().split("\n")[0];
        }
        if (msg == null) {
            return "ERROR bad JSON for " + name;
        }
        msg.setSession(session);
        CompletableFuture<APIEvent> future = new CompletableFuture<>();
        waiting.put(msg.getId(), future);
        try {
            context.getBean(CloudBus.class).send(msg);
            APIEvent evt = future.get(Long.getLong("standin.api.timeoutMs", TimeUnit.HOURS.toMillis(1)), TimeUnit.MILLISECONDS);
            return evt.getClass().getSimpleName() + " " + JSONObjectUtil.toJsonString(evt);
        } catch (Exception e) {
            waiting.remove(msg.getId());
            return "ERROR no event for " + name + ": " + e;
        }
    }

    /** waits for a long job to end and returns it (state and jobResult) */
    public static LongJobInventory waitForLongJob(String longJobUuid, long timeout, TimeUnit unit) throws Exception {
        return LongJobInventory.valueOf(Platform.getComponent(LongJobManagerImpl.class).jobEnd(longJobUuid).get(timeout, unit));
    }
}
