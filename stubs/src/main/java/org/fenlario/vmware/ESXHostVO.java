// Stand-in for the absent cloud management server: the vCenter side of an ESX host (same uuid as its HostVO).
package org.fenlario.vmware;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class ESXHostVO {
    @Id
    @Column
    private String uuid;
    @Column
    private String esxVersion;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEsxVersion() {
        return esxVersion;
    }

    public void setEsxVersion(String esxVersion) {
        this.esxVersion = esxVersion;
    }
}
