// Stand-in for the absent cloud management server: JPA metamodel of HostVO.
package org.fenlario.header.host;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(HostVO.class)
public class HostVO_ extends HostAO_ {
    public static volatile SingularAttribute<HostVO, Integer> cpuNum;
    public static volatile SingularAttribute<HostVO, Integer> availableCpuNum;
    public static volatile SingularAttribute<HostVO, Long> memorySize;
    public static volatile SingularAttribute<HostVO, Long> availableMemorySize;
}
