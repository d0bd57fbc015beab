package org.fenlario.v2v;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.fenlario.core.StandInMain;
import org.fenlario.header.longjob.LongJobInventory;

/**
 * Boots the stand-in host with the plug-in the way the start does, on src/test/resources/test-env.json
 * and a fresh agent root, and sends API lines through the start.
 */
public abstract class V2VJobTestBase {
    protected static final String HOST1 = "20000000000000000000000000000001";
    protected static final String HOST2 = "20000000000000000000000000000002";
    protected static final String LOCAL_PS = "200000000000000000000000000000f1";
    protected static final String SHAREDBLOCK_PS = "200000000000000000000000000000f2";
    protected static final String L3 = "200000000000000000000000000000e1";
    protected static final String WEB_URL = "qemu+ssh://root:secret@src-1/system?vmuuid=30000000000000000000000000000001";
    protected static Path agentRoot;

    protected static void boot() throws Exception {
        agentRoot = Files.createTempDirectory("v2v-test");
        System.setProperty("v2v.standin.root", agentRoot.toString());
        StandInMain.boot(Paths.get("src/test/resources/test-env.json"));
    }

    /** sends "<APIClass> <json>" and returns the event's JSON; the event must be of the expected kind */
    protected static JsonObject call(String apiClass, String json) {
        String out = StandInMain.call(apiClass + " " + json);
        String eventClass = apiClass.replaceAll("Msg$", "Event");
        assertTrue(out, out.startsWith(eventClass + " ") || out.startsWith("APIEvent "));
        return JsonParser.parseString(out.substring(out.indexOf(' ') + 1)).getAsJsonObject();
    }

    protected static JsonObject success(String apiClass, String json) {
        JsonObject evt = call(apiClass, json);
        assertTrue(evt.toString(), evt.get("success").getAsBoolean());
        return evt;
    }

    protected static String failure(String apiClass, String json) {
        JsonObject evt = call(apiClass, json);
        assertTrue(evt.toString(), !evt.get("success").getAsBoolean());
        return evt.get("error").toString();
    }

    protected static String addConversionHost(String hostUuid) {
        return success("APIAddV2VConversionHostMsg", String.format(
                "{\"name\":\"ch\",\"hostUuid\":\"%s\",\"storagePath\":\"/v2v\",\"type\":\"KVM\"}", hostUuid))
                .getAsJsonObject("inventory").get("uuid").getAsString();
    }

    /** submits a conversion and returns its long job's uuid */
    protected static String convert(String url, String conversionHostUuid, String primaryStorageUuid, String extraJson) {
        JsonObject evt = success("APIConvertVmFromForeignHypervisorMsg", String.format(
                "{\"url\":\"%s\",\"name\":\"converted\",\"conversionHostUuid\":\"%s\",\"primaryStorageUuid\":\"%s\","
                        + "\"l3NetworkUuids\":[\"%s\"],\"cpuNum\":1,\"memorySize\":1073741824%s}",
                url, conversionHostUuid, primaryStorageUuid, L3, extraJson));
        return evt.getAsJsonObject("longJobInventory").get("uuid").getAsString();
    }

    protected static LongJobInventory waitForJob(String longJobUuid) throws Exception {
        return StandInMain.waitForLongJob(longJobUuid, 2, TimeUnit.MINUTES);
    }
}
