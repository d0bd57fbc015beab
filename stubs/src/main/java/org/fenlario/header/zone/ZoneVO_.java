// Stand-in for the absent cloud management server: JPA metamodel of ZoneVO.
package org.fenlario.header.zone;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ZoneVO.class)
public class ZoneVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<ZoneVO, String> name;
    public static volatile SingularAttribute<ZoneVO, ZoneState> state;
}
