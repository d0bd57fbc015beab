// Stand-in for the absent cloud management server: a host allocation limited to a zone, a cluster or one host.
package org.fenlario.header.allocator;

public class DesignatedAllocateHostMsg extends AllocateHostMsg {
    private String zoneUuid;
    private String clusterUuid;
    private String hostUuid;

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }
}
