// Stand-in for the absent cloud management server: the conversion agent of the hypervisor hosts, each host working under its own root directory.
package org.fenlario.kvm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.vmware.VCenterEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.fenlario.vmware.VCenterEnvironment.array;
import static org.fenlario.vmware.VCenterEnvironment.string;

/**
 * Answers the agent commands of KVMHostAsyncHttpCallMsg. Every path a command names is taken
 * below the host's root directory ${v2v.standin.root:-${java.io.tmpdir}/v2v-standin}/<hostUuid>/
 * (StandInEnvironment.hostPath).
 * A conversion writes one small sparse file per source disk and lasts v2v.standin.convertSeconds
 * seconds (default 0), spread over its disks; it blocks the caller until it ends or is canceled.
 */
public class ConversionAgentStandIn {
    private static final String KVM_PREFIX = "/kvmv2v/conversionhost/";
    private static final String VMWARE_PREFIX = "/vmwarev2v/conversionhost/";
    private static final long MAX_DISK_FILE_SIZE = 1024 * 1024;

    private final Gson gson = new Gson();
    private final Map<String, AtomicInteger> commandCounts = new ConcurrentHashMap<>();
    private final Map<String, Conversion> conversions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> inboundBandwidths = new ConcurrentHashMap<>();

    private static class AgentException extends RuntimeException {
        AgentException(String format, Object... args) {
            super(String.format(format, args));
        }
    }

    private static class Conversion {
        final CountDownLatch cancel = new CountDownLatch(1);
        final CompletableFuture<JsonObject> result = new CompletableFuture<>();
        volatile int totalDisks;
        volatile int currentDisk;
        volatile long diskStart;
        volatile long diskMillis;
    }

    /**
     * A source disk to convert: name on the source, size and physical size, bus and address.
     */
    private static class SourceDisk {
        String deviceName;
        String format;
        long virtualSize;
        long actualSize;
        boolean virtioScsi;
        String deviceAddress;
        String source;
    }

    public String handle(String hostUuid, String path, String commandJson) {
        commandCounts.computeIfAbsent(String.valueOf(path), it -> new AtomicInteger()).incrementAndGet();
        JsonObject rsp;
        try {
            JsonObject cmd = commandJson == null ? new JsonObject() : JsonParser.parseString(commandJson).getAsJsonObject();
            rsp = dispatch(hostUuid, path, cmd);
        } catch (AgentException e) {
            rsp = failure(e.getMessage());
        } catch (IOException | RuntimeException e) {
            rsp = failure(String.format("%s failed on host %s: %s", path, hostUuid, e));
        }
        return gson.toJson(rsp);
    }

    /**
     * How many commands each path received.
     */
    public Map<String, Integer> getCommandCounts() {
        return commandCounts.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().get()));
    }

    public int getCommandCount(String path) {
        AtomicInteger count = commandCounts.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * The inbound bandwidth limits of a host, by source host (KVM) or vCenter address (VMware);
     * also kept in <host root>/qos.json.
     */
    public Map<String, Long> getInboundBandwidths(String hostUuid) {
        return new TreeMap<>(inboundBandwidths.getOrDefault(hostUuid, new HashMap<>()));
    }

    /**
     * The local file standing for a path on the host (see StandInEnvironment.hostPath).
     */
    private static Path resolve(String hostUuid, String path) {
        if (path == null || path.isEmpty()) {
            throw new AgentException("no path given");
        }
        return StandInEnvironment.hostPath(hostUuid, path);
    }

    private JsonObject dispatch(String hostUuid, String path, JsonObject cmd) throws IOException {
        if ("/host/dev/capacity".equals(path)) {
            return capacity(hostUuid, cmd);
        }
        boolean kvm = path != null && path.startsWith(KVM_PREFIX);
        if (!kvm && (path == null || !path.startsWith(VMWARE_PREFIX))) {
            throw new AgentException("unknown command path %s", path);
        }
        String hostsField = kvm ? "sourceHosts" : "vCenterIps";
        switch (path.substring(kvm ? KVM_PREFIX.length() : VMWARE_PREFIX.length())) {
            case "init":
                return init(hostUuid, cmd);
            case "listvm":
                if (kvm) {
                    return listVm(cmd);
                }
                break;
            case "convert":
                return kvm ? convertKvm(hostUuid, cmd) : convertVmware(hostUuid, cmd);
            case "convert/progress":
                if (!kvm) {
                    return progress(cmd);
                }
                break;
            case "convert/cancel":
                return cancel(cmd);
            case "clean":
                return clean(hostUuid, cmd);
            case "checkbits":
                JsonObject rsp = success();
                rsp.addProperty("existing", string(cmd, "path") != null && Files.exists(resolve(hostUuid, string(cmd, "path"))));
                return rsp;
            case "qos/config":
                return configQos(hostUuid, cmd.has("inboundBandwidth") ? cmd.get("inboundBandwidth").getAsLong() : null, strings(cmd, hostsField));
            case "qos/delete":
                return configQos(hostUuid, null, strings(cmd, hostsField));
            default:
                break;
        }
        throw new AgentException("unknown command path %s", path);
    }

    private JsonObject capacity(String hostUuid, JsonObject cmd) throws IOException {
        Path dir = resolve(hostUuid, string(cmd, "dirPath"));
        if (!Files.isDirectory(dir)) {
            throw new AgentException("directory %s does not exist", string(cmd, "dirPath"));
        }
        long dirSize;
        try (Stream<Path> files = Files.walk(dir)) {
            dirSize = files.filter(Files::isRegularFile).mapToLong(it -> it.toFile().length()).sum();
        }
        JsonObject rsp = success();
        rsp.addProperty("totalSize", dir.toFile().getTotalSpace());
        rsp.addProperty("availableSize", dir.toFile().getUsableSpace());
        rsp.addProperty("dirSize", dirSize);
        return rsp;
    }

    private JsonObject init(String hostUuid, JsonObject cmd) throws IOException {
        Files.createDirectories(resolve(hostUuid, string(cmd, "storagePath")));
        return success();
    }

    private JsonObject clean(String hostUuid, JsonObject cmd) throws IOException {
        String srcVmUuid = string(cmd, "srcVmUuid");
        if (srcVmUuid == null || srcVmUuid.isEmpty()) {
            throw new AgentException("no source VM given");
        }
        String storagePath = string(cmd, "storagePath");
        Path dir = resolve(hostUuid, storagePath == null ? null : storagePath + "/" + srcVmUuid);
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
        return success();
    }

    private synchronized JsonObject configQos(String hostUuid, Long inboundBandwidth, List<String> sourceHosts) throws IOException {
        Map<String, Long> limits = inboundBandwidths.computeIfAbsent(hostUuid, it -> new ConcurrentHashMap<>());
        if (inboundBandwidth == null && sourceHosts.isEmpty()) {
            // a delete naming no source (none cached any more) removes every limit of the host
            limits.clear();
        }
        for (String source : sourceHosts) {
            if (inboundBandwidth == null) {
                limits.remove(source);
            } else {
                limits.put(source, inboundBandwidth);
            }
        }
        Files.createDirectories(resolve(hostUuid, "/"));
        Files.write(resolve(hostUuid, "/qos.json"), gson.toJson(getInboundBandwidths(hostUuid)).getBytes(StandardCharsets.UTF_8));
        return success();
    }

    /**
     * The libvirt source of a connection URI, after checking it is reachable and that the
     * credentials given (user and password from the URI, the SASL fields or the SSH password) are
     * its own.
     */
    private JsonObject connectLibvirt(String libvirtURI, String saslUser, String saslPass, String sshPassword) {
        URI uri;
        try {
            uri = new URI(String.valueOf(libvirtURI));
        } catch (URISyntaxException e) {
            throw new AgentException("invalid libvirt URI");
        }
        String host = uri.getHost();
        if (host == null) {
            throw new AgentException("invalid libvirt URI: no host");
        }
        JsonObject source = null;
        for (JsonElement e : array(Platform.getComponent(StandInEnvironment.class).current(), "libvirtSources")) {
            if (host.equals(string(e.getAsJsonObject(), "host"))) {
                source = e.getAsJsonObject();
            }
        }
        if (source == null || (source.has("reachable") && !source.get("reachable").getAsBoolean())) {
            throw new AgentException("cannot connect to libvirt on %s: %s", host, source == null ? "unknown host" : "host unreachable");
        }
        String uriUser = null;
        String uriPass = null;
        if (uri.getUserInfo() != null) {
            int idx = uri.getUserInfo().indexOf(':');
            uriUser = idx < 0 ? uri.getUserInfo() : uri.getUserInfo().substring(0, idx);
            uriPass = idx < 0 ? null : uri.getUserInfo().substring(idx + 1);
        }
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int idx = pair.indexOf('=');
                if (idx > 0) {
                    query.put(decode(pair.substring(0, idx)), decode(pair.substring(idx + 1)));
                }
            }
        }
        String user = firstNonEmpty(uriUser, saslUser, query.get("sasluser"));
        String pass = firstNonEmpty(sshPassword, saslPass, query.get("saslpass"), uriPass);
        String expectedUser = string(source, "user");
        String expectedPass = string(source, "password");
        // a missing user or password is a login with the host's defaults and key, which the source accepts
        if ((user != null && expectedUser != null && !expectedUser.equals(user)) || (pass != null && expectedPass != null && !expectedPass.equals(pass))) {
            throw new AgentException("cannot connect to libvirt on %s: authentication failed for user %s", host, user);
        }
        return source;
    }

    private JsonObject listVm(JsonObject cmd) {
        JsonObject source = connectLibvirt(string(cmd, "libvirtURI"), string(cmd, "saslUser"), string(cmd, "saslPass"),
                string(cmd, "sshPassword"));
        JsonArray vms = new JsonArray();
        JsonObject caps = new JsonObject();
        for (JsonElement e : array(source, "vms")) {
            JsonObject vm = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            for (String field : new String[]{"uuid", "name", "description", "cpuNum", "memorySize", "macAddresses", "cdromNum", "architecture"}) {
                if (vm.has(field)) {
                    info.add(field, vm.get(field));
                }
            }
            if (!info.has("macAddresses")) {
                info.add("macAddresses", new JsonArray());
            }
            JsonArray volumes = new JsonArray();
            boolean convertible = array(vm, "volumes").size() > 0;
            for (JsonElement v : array(vm, "volumes")) {
                JsonObject volume = new JsonObject();
                for (String field : new String[]{"uuid", "name", "type", "format", "size", "physicalSize"}) {
                    if (v.getAsJsonObject().has(field)) {
                        volume.add(field, v.getAsJsonObject().get(field));
                    }
                }
                String format = string(volume, "format");
                convertible &= format == null || format.equals("qcow2") || format.equals("raw");
                volumes.add(volume);
            }
            info.add("volumes", volumes);
            vms.add(info);
            caps.addProperty(string(vm, "uuid"), convertible);
        }
        JsonObject rsp = success();
        rsp.addProperty("qemuVersion", string(source, "qemuVersion"));
        rsp.addProperty("libvirtVersion", string(source, "libvirtVersion"));
        rsp.add("vms", vms);
        rsp.add("v2vCaps", caps);
        return rsp;
    }

    private JsonObject convertKvm(String hostUuid, JsonObject cmd) throws IOException {
        JsonObject source = connectLibvirt(string(cmd, "libvirtURI"), string(cmd, "saslUser"), string(cmd, "saslPass"),
                string(cmd, "sshPassword"));
        String srcVmUuid = string(cmd, "srcVmUuid");
        JsonObject vm = null;
        for (JsonElement e : array(source, "vms")) {
            if (srcVmUuid != null && string(e.getAsJsonObject(), "uuid").replace("-", "").equals(srcVmUuid.replace("-", ""))) {
                vm = e.getAsJsonObject();
            }
        }
        if (vm == null) {
            throw new AgentException("domain %s not found on %s", srcVmUuid, string(source, "host"));
        }
        Map<String, Boolean> skip = new HashMap<>();
        for (JsonElement f : array(cmd, "volumeFilters")) {
            JsonObject filter = f.getAsJsonObject();
            skip.put(string(filter, "deviceId"), filter.has("skip") && filter.get("skip").getAsBoolean());
        }
        List<JsonObject> volumes = new ArrayList<>();
        for (JsonElement v : array(vm, "volumes")) {
            volumes.add(v.getAsJsonObject());
        }
        // the root volume first, the data volumes in their order
        volumes.sort(Comparator.comparing((JsonObject v) -> !"Root".equalsIgnoreCase(string(v, "type"))));
        List<SourceDisk> disks = new ArrayList<>();
        for (JsonObject volume : volumes) {
            boolean root = disks.isEmpty();
            if (skip.getOrDefault(string(volume, "name"), false)) {
                if (root) {
                    throw new AgentException("the root volume %s of domain %s cannot be skipped", string(volume, "name"), srcVmUuid);
                }
                continue;
            }
            SourceDisk disk = new SourceDisk();
            disk.deviceName = string(volume, "name");
            disk.format = string(cmd, "format") != null ? string(cmd, "format") : string(volume, "format");
            disk.virtualSize = volume.has("size") ? volume.get("size").getAsLong() : 0L;
            disk.actualSize = volume.has("physicalSize") ? volume.get("physicalSize").getAsLong() : disk.virtualSize;
            disk.virtioScsi = disk.deviceName != null && disk.deviceName.startsWith("sd");
            // virtio-scsi disks (sdX) sit on the SCSI bus, virtio-blk disks (vdX) each on a PCI slot
            disk.deviceAddress = disk.virtioScsi ? String.format("drive:0:0:0:%d", disks.size())
                    : String.format("pci:0000:00:%02x.0", 10 + disks.size());
            disk.source = String.format("%s of domain %s on %s", string(volume, "uuid"), srcVmUuid, string(source, "host"));
            disks.add(disk);
        }
        return convert(hostUuid, cmd, srcVmUuid, disks, vm);
    }

    private JsonObject convertVmware(String hostUuid, JsonObject cmd) throws IOException {
        String srcVmUuid = string(cmd, "srcVmUuid");
        VCenterEnvironment env = Platform.getComponent(VCenterEnvironment.class);
        JsonObject vc = srcVmUuid == null ? null : env.findVCenterOfVm(srcVmUuid);
        if (vc == null) {
            throw new AgentException("VM %s not found on any vCenter", srcVmUuid);
        }
        JsonObject vm = VCenterEnvironment.findVm(vc, srcVmUuid);
        JsonObject esxHost = VCenterEnvironment.findEsxHost(vc, string(vm, "esxHostUuid"));
        String srcVmUri = string(cmd, "srcVmUri");
        if (srcVmUri != null && !srcVmUri.isEmpty()) {
            // user@domain/datacenter/cluster/host, as vpx:// URIs of virt-v2v give it
            int at = srcVmUri.indexOf('@');
            String user = at < 0 ? null : decode(srcVmUri.substring(0, at));
            String[] parts;
            try {
                parts = new URI("vpx://" + srcVmUri.substring(at + 1)).getPath().split("/");
            } catch (URISyntaxException e) {
                throw new AgentException("invalid vCenter URI");
            }
            String domain = srcVmUri.substring(at + 1).split("/")[0];
            if (!domain.equals(string(vc, "domainName"))) {
                throw new AgentException("cannot connect to vCenter %s", domain);
            }
            if (!string(vc, "userName").equals(user) || !string(vc, "password").equals(string(cmd, "vCenterPassword"))) {
                throw new AgentException("login to vCenter %s failed: incorrect user name or password", domain);
            }
            if (esxHost == null || parts.length != 4 || !parts[1].equals(escape(string(esxHost, "datacenter")))
                    || !parts[2].equals(escape(string(esxHost, "cluster"))) || !parts[3].equals(string(esxHost, "name"))) {
                throw new AgentException("VM %s not found at %s", string(cmd, "srcVmName"), srcVmUri);
            }
        } else if (!string(vc, "password").equals(string(cmd, "vCenterPassword"))) {
            throw new AgentException("login to vCenter %s failed: incorrect user name or password", string(vc, "domainName"));
        }
        if (string(cmd, "srcVmName") != null && !string(cmd, "srcVmName").equals(string(vm, "name"))) {
            throw new AgentException("VM %s not found on vCenter %s", string(cmd, "srcVmName"), string(vc, "domainName"));
        }
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement d : array(vm, "devices")) {
            if ("Disk".equals(string(d.getAsJsonObject(), "type"))) {
                devices.add(d.getAsJsonObject());
            }
        }
        devices.sort(Comparator.comparing((JsonObject d) -> d.get("deviceId").getAsInt()));
        List<SourceDisk> disks = new ArrayList<>();
        for (JsonObject device : devices) {
            SourceDisk disk = new SourceDisk();
            disk.deviceName = "sd" + (char) ('a' + disks.size());
            disk.format = string(cmd, "format") != null ? string(cmd, "format") : "qcow2";
            disk.virtualSize = device.has("size") ? device.get("size").getAsLong() : 0L;
            disk.actualSize = device.has("physicalSize") ? device.get("physicalSize").getAsLong() : disk.virtualSize;
            disk.virtioScsi = device.has("virtioScsi") && device.get("virtioScsi").getAsBoolean();
            disk.source = String.format("disk %s of VM %s on vCenter %s", device.get("deviceId"), string(vm, "name"), string(vc, "domainName"));
            disks.add(disk);
        }
        return convert(hostUuid, cmd, srcVmUuid, disks, vm);
    }

    /**
     * Writes the disks under <storagePath>/<srcVmUuid>/ one after the other and answers them, the
     * first as the root volume (device id 0). A second convert with the same identification code
     * joins the running one.
     */
    private JsonObject convert(String hostUuid, JsonObject cmd, String srcVmUuid, List<SourceDisk> disks, JsonObject vm) throws IOException {
        if (disks.isEmpty()) {
            throw new AgentException("VM %s has no disk to convert", srcVmUuid);
        }
        Path storage = resolve(hostUuid, string(cmd, "storagePath"));
        if (!Files.isDirectory(storage)) {
            throw new AgentException("storage path %s does not exist, the conversion host is not initialized", string(cmd, "storagePath"));
        }
        String code = string(cmd, "identificationCode");
        code = code == null ? srcVmUuid : code;
        Conversion conversion = new Conversion();
        Conversion running = conversions.putIfAbsent(code, conversion);
        if (running != null) {
            return running.result.join();
        }
        try {
            JsonObject rsp = convert(resolve(hostUuid, "/"), resolve(hostUuid, string(cmd, "storagePath") + "/" + srcVmUuid), disks, vm, conversion);
            conversion.result.complete(rsp);
            return rsp;
        } catch (RuntimeException | IOException e) {
            conversion.result.complete(failure(e.getMessage()));
            throw e;
        } finally {
            conversions.remove(code);
        }
    }

    private JsonObject convert(Path hostRoot, Path vmDir, List<SourceDisk> disks, JsonObject vm, Conversion conversion) throws IOException {
        double seconds = Double.parseDouble(System.getProperty("v2v.standin.convertSeconds", "0"));
        conversion.totalDisks = disks.size();
        conversion.diskMillis = (long) (seconds * 1000 / disks.size());
        Files.createDirectories(vmDir);
        List<JsonObject> infos = new ArrayList<>();
        List<Path> written = new ArrayList<>();
        for (SourceDisk disk : disks) {
            conversion.currentDisk = infos.size() + 1;
            conversion.diskStart = System.currentTimeMillis();
            try {
                // The wait before each disk takes the place of copying it. Each disk waits
                // convertSeconds * 1000 / number of disks milliseconds, so 3 seconds over 2 disks
                // waits 1500 ms per disk, and 0 seconds does not wait at all. A cancel can end the
                // conversion only during this wait; a real conversion spends this time copying the
                // disk's data instead.
                if (conversion.cancel.await(conversion.diskMillis, TimeUnit.MILLISECONDS)) {
                    return canceled(vmDir, written);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return canceled(vmDir, written);
            }
            Path file = vmDir.resolve(disk.deviceName + (disk.format == null ? "" : "." + disk.format));
            byte[] header = String.format("stand-in converted disk: %s, virtual size %d\n", disk.source, disk.virtualSize).getBytes(StandardCharsets.UTF_8);
            try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
                out.setLength(0);
                out.write(header);
                // The file holds only the header line and zeros, not the disk's data a real
                // conversion writes. Its length is the virtual size capped at MAX_DISK_FILE_SIZE
                // and never below the header's length. A 10 GiB source disk gives a 1048576-byte
                // file, and a size-0 disk gives a file exactly as long as its header.
                out.setLength(Math.max(header.length, Math.min(disk.virtualSize, MAX_DISK_FILE_SIZE)));
            }
            written.add(file);

            JsonObject info = new JsonObject();
            info.addProperty("installPath", "/" + hostRoot.relativize(file).toString().replace(File.separatorChar, '/'));
            info.addProperty("deviceName", disk.deviceName);
            info.addProperty("format", disk.format);
            info.addProperty("actualSize", disk.actualSize);
            info.addProperty("virtualSize", disk.virtualSize);
            info.addProperty("downloadTime", String.valueOf((System.currentTimeMillis() - conversion.diskStart) / 1000));
            info.addProperty("deviceAddress", disk.deviceAddress);
            info.addProperty("deviceId", infos.size());
            info.addProperty("virtioScsi", disk.virtioScsi);
            info.addProperty("type", "Disk");
            infos.add(info);
        }
        JsonObject rsp = success();
        rsp.add("rootVolumeInfo", infos.get(0));
        JsonArray data = new JsonArray();
        infos.subList(1, infos.size()).forEach(data::add);
        rsp.add("dataVolumeInfos", data);
        rsp.addProperty("bootMode", string(vm, "bootMode") != null ? string(vm, "bootMode") : "Legacy");
        return rsp;
    }

    /**
     * A canceled conversion takes back the disks it wrote, and the VM's directory when nothing
     * else is left in it.
     */
    private static JsonObject canceled(Path vmDir, List<Path> written) throws IOException {
        for (Path file : written) {
            Files.deleteIfExists(file);
        }
        try (Stream<Path> left = Files.list(vmDir)) {
            if (!left.findAny().isPresent()) {
                Files.delete(vmDir);
            }
        }
        return failure("canceled");
    }

    private JsonObject progress(JsonObject cmd) {
        Conversion conversion = conversions.get(String.valueOf(string(cmd, "longJobUuid")) + string(cmd, "srcVmUuid"));
        if (conversion == null) {
            throw new AgentException("no conversion of VM %s is running", string(cmd, "srcVmUuid"));
        }
        // Progress comes from the time spent on the current disk against its share of the wait,
        // not from data copied. 750 ms into a 1500 ms share gives 50, and the result is capped at
        // 100 once the share is over. A diskMillis of 0 (convertSeconds 0) gives 100 at once.
        long percent = conversion.diskMillis == 0 ? 100 : Math.min(100, (System.currentTimeMillis() - conversion.diskStart) * 100 / conversion.diskMillis);
        JsonObject rsp = success();
        rsp.addProperty("currentDiskNum", String.valueOf(conversion.currentDisk));
        rsp.addProperty("totalDiskNum", String.valueOf(conversion.totalDisks));
        rsp.addProperty("currentProgress", String.valueOf(percent));
        return rsp;
    }

    /**
     * Ends the running conversion of the same identification code (its convert answers
     * "canceled"); nothing running is not an error.
     */
    private JsonObject cancel(JsonObject cmd) {
        String code = string(cmd, "identificationCode");
        Conversion conversion = conversions.get(code == null ? String.valueOf(string(cmd, "srcVmUuid")) : code);
        if (conversion != null) {
            conversion.cancel.countDown();
            conversion.result.join();
        }
        return success();
    }

    private static JsonObject success() {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("success", true);
        return rsp;
    }

    private static JsonObject failure(String error) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("success", false);
        rsp.addProperty("error", error);
        return rsp;
    }

    private static List<String> strings(JsonObject cmd, String name) {
        List<String> values = new ArrayList<>();
        array(cmd, name).forEach(it -> values.add(it.getAsString()));
        return values;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AgentException("cannot decode %s", s);
        }
    }

    private static String escape(String name) {
        return name == null ? null : name.replace("%", "%25").replace("/", "%2f").replace("\\", "%5c");
    }
}
