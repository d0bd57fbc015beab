// Stand-in for the absent cloud management server: a VM row with its volumes and NICs.
package org.fenlario.header.vm;

import java.util.HashSet;
import java.util.Set;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import org.fenlario.header.volume.VolumeVO;

@Entity
public class VmInstanceVO extends VmInstanceAO {
    private String accountUuid;
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "vmInstanceUuid", insertable = false, updatable = false)
    private Set<VolumeVO> allVolumes = new HashSet<>();
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "vmInstanceUuid", insertable = false, updatable = false)
    private Set<VmNicVO> vmNics = new HashSet<>();

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public Set<VolumeVO> getAllVolumes() {
        return allVolumes;
    }

    public Set<VmNicVO> getVmNics() {
        return vmNics;
    }
}
