// Stand-in for the absent cloud management server: loads the environment file (zones, clusters, hosts, storages, networks, source hypervisors).
package org.fenlario.compute;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.cluster.ClusterState;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.network.l3.L3NetworkState;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageHostRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageHostStatus;
import org.fenlario.header.storage.primary.PrimaryStorageState;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageType;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.volume.VolumeState;
import org.fenlario.header.volume.VolumeStatus;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.zone.ZoneState;
import org.fenlario.header.zone.ZoneVO;
import org.fenlario.tag.TagManager;
import org.fenlario.vmware.VCenterEnvironment;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON environment file (format in the stand-in's README section of the design) and
 * persists its zones, clusters, hosts, primary storages with their cluster and host references,
 * L3 networks and free data volumes ("dataVolumes": [{"uuid","name","primaryStorageUuid","size"}],
 * e.g. to attach to a host); the vCenters go to VCenterEnvironment. The source libvirt hosts stay in the
 * parsed file, which current() returns. Every host keeps its files under hostPath(hostUuid, "/").
 */
public class StandInEnvironment {
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private TagManager tagMgr;

    private volatile JsonObject current = new JsonObject();

    /** the local directory standing for a path on a host: ${v2v.standin.root}/<hostUuid>/<path>; "scheme://a/b" is taken as "/scheme/a/b" */
    public static Path hostPath(String hostUuid, String path) {
        String root = System.getProperty("v2v.standin.root", Paths.get(System.getProperty("java.io.tmpdir"), "v2v-standin").toString());
        Path hostRoot = Paths.get(root, hostUuid).toAbsolutePath().normalize();
        String p = path == null ? "" : path.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*)://", "/$1/");
        Path ret = hostRoot.resolve(p.startsWith("/") ? p.substring(1) : p).normalize();
        if (!ret.startsWith(hostRoot)) {
            throw new CloudRuntimeException(String.format("path %s is outside host %s", path, hostUuid));
        }
        return ret;
    }

    public JsonObject current() {
        return current;
    }

    public synchronized void load(Path file) {
        JsonObject env;
        try {
            env = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new CloudRuntimeException(String.format("cannot read environment file %s: %s", file, e), e);
        }

        Map<String, String> zoneOfCluster = new HashMap<>();
        for (JsonObject z : objects(env, "zones")) {
            ZoneVO vo = new ZoneVO();
            vo.setUuid(str(z, "uuid"));
            vo.setName(str(z, "name"));
            vo.setState(ZoneState.Enabled);
            dbf.persist(vo);
        }
        for (JsonObject c : objects(env, "clusters")) {
            ClusterVO vo = new ClusterVO();
            vo.setUuid(str(c, "uuid"));
            vo.setName(str(c, "name"));
            vo.setZoneUuid(str(c, "zoneUuid"));
            vo.setHypervisorType(c.has("hypervisorType") ? str(c, "hypervisorType") : "KVM");
            vo.setState(ClusterState.Enabled);
            dbf.persist(vo);
            zoneOfCluster.put(vo.getUuid(), vo.getZoneUuid());
        }

        Map<String, List<String>> hostsOfCluster = new HashMap<>();
        for (JsonObject h : objects(env, "hosts")) {
            HostVO vo = new HostVO();
            vo.setUuid(str(h, "uuid"));
            vo.setName(str(h, "name"));
            vo.setManagementIp(str(h, "managementIp"));
            vo.setClusterUuid(str(h, "clusterUuid"));
            vo.setZoneUuid(zoneOfCluster.get(vo.getClusterUuid()));
            vo.setHypervisorType(h.has("hypervisorType") ? str(h, "hypervisorType") : "KVM");
            vo.setState(HostState.Enabled);
            vo.setStatus(h.has("status") ? HostStatus.valueOf(str(h, "status")) : HostStatus.Connected);
            vo.setCpuNum(h.has("cpuNum") ? h.get("cpuNum").getAsInt() : 0);
            vo.setAvailableCpuNum(vo.getCpuNum());
            vo.setMemorySize(h.has("memorySize") ? h.get("memorySize").getAsLong() : 0L);
            vo.setAvailableMemorySize(vo.getMemorySize());
            dbf.persist(vo);
            hostsOfCluster.computeIfAbsent(vo.getClusterUuid(), k -> new ArrayList<>()).add(vo.getUuid());
            List<String> extraIps = strings(h, "extraIps");
            if (!extraIps.isEmpty()) {
                tagMgr.createTags(Collections.singletonList("extraIps::" + String.join(",", extraIps)), null, vo.getUuid(), HostVO.class.getSimpleName());
            }
        }

        for (JsonObject p : objects(env, "primaryStorages")) {
            PrimaryStorageVO vo = new PrimaryStorageVO();
            vo.setUuid(str(p, "uuid"));
            vo.setName(str(p, "name"));
            vo.setType(str(p, "type"));
            vo.setUrl(str(p, "url"));
            vo.setZoneUuid(str(p, "zoneUuid"));
            vo.setState(PrimaryStorageState.Enabled);
            vo.setStatus(PrimaryStorageStatus.Connected);
            vo.setTotalCapacity(p.has("totalCapacity") ? p.get("totalCapacity").getAsLong() : 0L);
            vo.setAvailableCapacity(p.has("availableCapacity") ? p.get("availableCapacity").getAsLong() : vo.getTotalCapacity());
            dbf.persist(vo);
            new PrimaryStorageType(vo.getType());
            for (String clusterUuid : strings(p, "attachedClusterUuids")) {
                PrimaryStorageClusterRefVO ref = new PrimaryStorageClusterRefVO();
                ref.setClusterUuid(clusterUuid);
                ref.setPrimaryStorageUuid(vo.getUuid());
                dbf.persist(ref);
                for (String hostUuid : hostsOfCluster.getOrDefault(clusterUuid, Collections.emptyList())) {
                    PrimaryStorageHostRefVO href = new PrimaryStorageHostRefVO();
                    href.setHostUuid(hostUuid);
                    href.setPrimaryStorageUuid(vo.getUuid());
                    href.setStatus(PrimaryStorageHostStatus.Connected);
                    dbf.persist(href);
                }
            }
            List<String> tags = strings(p, "systemTags");
            if (!tags.isEmpty()) {
                tagMgr.createTags(tags, null, vo.getUuid(), PrimaryStorageVO.class.getSimpleName());
            }
        }

        for (JsonObject l : objects(env, "l3Networks")) {
            L3NetworkVO vo = new L3NetworkVO();
            vo.setUuid(str(l, "uuid"));
            vo.setName(str(l, "name"));
            vo.setZoneUuid(str(l, "zoneUuid"));
            vo.setCategory(l.has("category") ? str(l, "category") : "Private");
            vo.setSystem(l.has("system") && l.get("system").getAsBoolean());
            vo.setState(L3NetworkState.Enabled);
            dbf.persist(vo);
        }

        for (JsonObject v : objects(env, "dataVolumes")) {
            VolumeVO vo = new VolumeVO();
            vo.setUuid(str(v, "uuid"));
            vo.setName(str(v, "name"));
            vo.setType(VolumeType.Data);
            vo.setPrimaryStorageUuid(str(v, "primaryStorageUuid"));
            vo.setSize(v.has("size") ? v.get("size").getAsLong() : 0L);
            vo.setActualSize(0L);
            vo.setFormat("qcow2");
            vo.setState(VolumeState.Enabled);
            vo.setStatus(VolumeStatus.Ready);
            dbf.persist(vo);
        }

        current = env;
        if (env.has("vCenters")) {
            Platform.getComponent(VCenterEnvironment.class).load(env.getAsJsonArray("vCenters"));
        }
    }

    private static List<JsonObject> objects(JsonObject o, String name) {
        List<JsonObject> ret = new ArrayList<>();
        if (o.has(name)) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                ret.add(e.getAsJsonObject());
            }
        }
        return ret;
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> ret = new ArrayList<>();
        if (o.has(name)) {
            JsonArray a = o.getAsJsonArray(name);
            for (JsonElement e : a) {
                ret.add(e.getAsString());
            }
        }
        return ret;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
