// Stand-in for the absent cloud management server: JPA metamodel of L3NetworkVO.
package org.fenlario.header.network.l3;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(L3NetworkVO.class)
public class L3NetworkVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<L3NetworkVO, String> name;
    public static volatile SingularAttribute<L3NetworkVO, String> zoneUuid;
    public static volatile SingularAttribute<L3NetworkVO, String> category;
    public static volatile SingularAttribute<L3NetworkVO, Boolean> system;
    public static volatile SingularAttribute<L3NetworkVO, L3NetworkState> state;
}
