// Stand-in for the absent cloud management server: a vCenter cluster (same uuid as its ClusterVO).
package org.fenlario.vmware;

import org.fenlario.header.vo.ResourceVO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class VCenterClusterVO extends ResourceVO {
    @Column
    private String name;
    @Column
    private String vCenterUuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getvCenterUuid() {
        return vCenterUuid;
    }

    public void setvCenterUuid(String vCenterUuid) {
        this.vCenterUuid = vCenterUuid;
    }
}
