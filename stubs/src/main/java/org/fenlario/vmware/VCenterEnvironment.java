// Stand-in for the absent cloud management server: the vCenters of the environment file and their rows in the database.
package org.fenlario.vmware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.cluster.ClusterState;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.host.CpuArchitecture;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.volume.VolumeState;
import org.fenlario.header.volume.VolumeStatus;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VCenterEnvironment {
    public static final String ESX_HYPERVISOR_TYPE = "ESX";

    @Autowired
    private DatabaseFacade dbf;

    private JsonArray vCenters = new JsonArray();

    /**
     * Persists every vCenter with its clusters, ESX hosts and VMs (uuids of the cloud: dashes
     * removed), and keeps the vCenters for the inventory the vCenter client answers from.
     */
    public void load(JsonArray vCenters) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : vCenters) {
            JsonObject vc = e.getAsJsonObject();
            VCenterVO vcvo = new VCenterVO();
            vcvo.setUuid(string(vc, "uuid"));
            vcvo.setName(string(vc, "name"));
            vcvo.setDomainName(string(vc, "domainName"));
            vcvo.setPort(vc.has("port") ? vc.get("port").getAsInt() : null);
            vcvo.setUserName(string(vc, "userName"));
            vcvo.setPassword(string(vc, "password"));
            rows.add(vcvo);

            String zoneUuid = string(vc, "zoneUuid");
            Map<String, String> clusterOfHost = new HashMap<>();
            for (JsonElement d : array(vc, "datacenters")) {
                for (JsonElement c : array(d.getAsJsonObject(), "clusters")) {
                    JsonObject cluster = c.getAsJsonObject();
                    ClusterVO cvo = new ClusterVO();
                    cvo.setUuid(string(cluster, "uuid"));
                    cvo.setName(string(cluster, "name"));
                    cvo.setZoneUuid(zoneUuid);
                    cvo.setHypervisorType(ESX_HYPERVISOR_TYPE);
                    cvo.setState(ClusterState.Enabled);
                    rows.add(cvo);

                    VCenterClusterVO vccvo = new VCenterClusterVO();
                    vccvo.setUuid(cvo.getUuid());
                    vccvo.setName(cvo.getName());
                    vccvo.setvCenterUuid(vcvo.getUuid());
                    rows.add(vccvo);

                    for (JsonElement h : array(cluster, "esxHosts")) {
                        JsonObject host = h.getAsJsonObject();
                        HostVO hvo = new HostVO();
                        hvo.setUuid(string(host, "uuid"));
                        hvo.setName(string(host, "name"));
                        hvo.setManagementIp(string(host, "managementIp"));
                        hvo.setClusterUuid(cvo.getUuid());
                        hvo.setZoneUuid(zoneUuid);
                        hvo.setHypervisorType(ESX_HYPERVISOR_TYPE);
                        hvo.setState(HostState.Enabled);
                        hvo.setStatus(HostStatus.Connected);
                        rows.add(hvo);
                        clusterOfHost.put(hvo.getUuid(), cvo.getUuid());

                        ESXHostVO esx = new ESXHostVO();
                        esx.setUuid(hvo.getUuid());
                        esx.setEsxVersion(string(host, "version"));
                        rows.add(esx);
                    }
                }
            }

            for (JsonElement v : array(vc, "vms")) {
                JsonObject vm = v.getAsJsonObject();
                VmInstanceVO vmvo = new VmInstanceVO();
                vmvo.setUuid(cloudUuid(string(vm, "uuid")));
                vmvo.setName(string(vm, "name"));
                vmvo.setHypervisorType(ESX_HYPERVISOR_TYPE);
                vmvo.setHostUuid(string(vm, "esxHostUuid"));
                vmvo.setLastHostUuid(vmvo.getHostUuid());
                vmvo.setClusterUuid(clusterOfHost.get(vmvo.getHostUuid()));
                vmvo.setZoneUuid(zoneUuid);
                vmvo.setState(vm.has("state") ? VmInstanceState.valueOf(string(vm, "state")) : VmInstanceState.Running);
                vmvo.setCpuNum(vm.has("cpuNum") ? vm.get("cpuNum").getAsInt() : 1);
                vmvo.setMemorySize(vm.has("memorySize") ? vm.get("memorySize").getAsLong() : 0L);
                vmvo.setPlatform(string(vm, "platform"));
                vmvo.setArchitecture(CpuArchitecture.x86_64.toString());
                vmvo.setType("UserVm");
                rows.add(vmvo);

                for (JsonElement dv : array(vm, "devices")) {
                    JsonObject device = dv.getAsJsonObject();
                    if (!"Disk".equals(string(device, "type"))) {
                        continue;
                    }
                    int deviceId = device.get("deviceId").getAsInt();
                    VolumeVO vol = new VolumeVO();
                    vol.setUuid(UUID.randomUUID().toString().replace("-", ""));
                    vol.setName(String.format("%s-disk-%d", vmvo.getName(), deviceId));
                    vol.setVmInstanceUuid(vmvo.getUuid());
                    vol.setDeviceId(deviceId);
                    vol.setType(deviceId == 0 ? VolumeType.Root : VolumeType.Data);
                    vol.setSize(device.has("size") ? device.get("size").getAsLong() : 0L);
                    vol.setActualSize(device.has("physicalSize") ? device.get("physicalSize").getAsLong() : vol.getSize());
                    vol.setFormat("vmdk");
                    vol.setState(VolumeState.Enabled);
                    vol.setStatus(VolumeStatus.Ready);
                    rows.add(vol);
                }
            }
            this.vCenters.add(vc);
        }
        dbf.persistCollection(rows);
    }

    public JsonArray getVCenters() {
        return vCenters;
    }

    public JsonObject findVCenter(String vCenterUuid) {
        for (JsonElement e : vCenters) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(vCenterUuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The vCenter holding the VM of the given cloud uuid, or null.
     */
    public JsonObject findVCenterOfVm(String vmUuid) {
        for (JsonElement e : vCenters) {
            if (findVm(e.getAsJsonObject(), vmUuid) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject findVm(JsonObject vCenter, String vmUuid) {
        for (JsonElement v : array(vCenter, "vms")) {
            if (cloudUuid(string(v.getAsJsonObject(), "uuid")).equals(vmUuid)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The ESX host entry of the given uuid with the names of its datacenter and cluster added, or null.
     */
    public static JsonObject findEsxHost(JsonObject vCenter, String hostUuid) {
        for (JsonElement d : array(vCenter, "datacenters")) {
            for (JsonElement c : array(d.getAsJsonObject(), "clusters")) {
                for (JsonElement h : array(c.getAsJsonObject(), "esxHosts")) {
                    if (string(h.getAsJsonObject(), "uuid").equals(hostUuid)) {
                        JsonObject found = h.getAsJsonObject().deepCopy();
                        found.addProperty("datacenter", string(d.getAsJsonObject(), "name"));
                        found.addProperty("cluster", string(c.getAsJsonObject(), "name"));
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public static String cloudUuid(String uuid) {
        return uuid == null ? null : uuid.replace("-", "");
    }

    public static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    public static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
