// Stand-in for the absent cloud management server: JPA metamodel of SystemTagVO.
package org.fenlario.header.tag;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SystemTagVO.class)
public class SystemTagVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<SystemTagVO, String> resourceUuid;
    public static volatile SingularAttribute<SystemTagVO, String> resourceType;
    public static volatile SingularAttribute<SystemTagVO, String> tag;
}
