// Stand-in for the absent cloud management server: an L3 network row.
package org.fenlario.header.network.l3;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import org.fenlario.header.vo.ResourceVO;

@Entity
public class L3NetworkVO extends ResourceVO {
    private String name;
    private String zoneUuid;
    private String category;
    private boolean system;
    @Enumerated(EnumType.STRING)
    private L3NetworkState state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public L3NetworkState getState() {
        return state;
    }

    public void setState(L3NetworkState state) {
        this.state = state;
    }
}
