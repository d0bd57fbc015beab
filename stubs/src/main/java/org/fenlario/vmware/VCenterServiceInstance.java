// Stand-in for the absent cloud management server: a logged-in vCenter session. The real client only talks SOAP to a live vCenter, which cannot be had here, so the session answers from the vCenters of the environment file.
package org.fenlario.vmware;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

import static org.fenlario.vmware.VCenterEnvironment.array;
import static org.fenlario.vmware.VCenterEnvironment.string;

public class VCenterServiceInstance implements AutoCloseable {
    private Folder rootFolder;

    /**
     * The inventory: a root folder with the datacenters; each ESX host of a datacenter has its
     * local datastore ("datastore-<host name>") holding the VMs that run on that host.
     */
    VCenterServiceInstance(JsonObject vCenter) {
        List<ManagedEntity> datacenters = new ArrayList<>();
        for (JsonElement d : array(vCenter, "datacenters")) {
            List<Datastore> datastores = new ArrayList<>();
            for (JsonElement c : array(d.getAsJsonObject(), "clusters")) {
                for (JsonElement h : array(c.getAsJsonObject(), "esxHosts")) {
                    JsonObject host = h.getAsJsonObject();
                    List<VirtualMachine> vms = new ArrayList<>();
                    for (JsonElement v : array(vCenter, "vms")) {
                        JsonObject vm = v.getAsJsonObject();
                        if (string(host, "uuid").equals(string(vm, "esxHostUuid"))) {
                            vms.add(new VirtualMachine(string(vm, "name"), string(vm, "uuid")));
                        }
                    }
                    datastores.add(new Datastore("datastore-" + string(host, "name"), vms.toArray(new VirtualMachine[0])));
                }
            }
            datacenters.add(new Datacenter(string(d.getAsJsonObject(), "name"), datastores.toArray(new Datastore[0])));
        }
        rootFolder = new Folder("Datacenters", datacenters.toArray(new ManagedEntity[0]));
    }

    public Folder getRootFolder() {
        if (rootFolder == null) {
            throw new IllegalStateException("the vCenter session is closed");
        }
        return rootFolder;
    }

    @Override
    public void close() {
        rootFolder = null;
    }
}
