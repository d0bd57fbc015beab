// Stand-in for the absent cloud management server: a zone row.
package org.fenlario.header.zone;

import org.fenlario.header.vo.ResourceVO;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Entity
public class ZoneVO extends ResourceVO {
    private String name;
    @Enumerated(EnumType.STRING)
    private ZoneState state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ZoneState getState() {
        return state;
    }

    public void setState(ZoneState state) {
        this.state = state;
    }
}
