// Stand-in for the absent cloud management server: JPA metamodel of LongJobVO.
package org.fenlario.header.longjob;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import java.sql.Timestamp;

@StaticMetamodel(LongJobVO.class)
public class LongJobVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<LongJobVO, String> jobName;
    public static volatile SingularAttribute<LongJobVO, String> jobData;
    public static volatile SingularAttribute<LongJobVO, String> jobResult;
    public static volatile SingularAttribute<LongJobVO, LongJobState> state;
    public static volatile SingularAttribute<LongJobVO, Timestamp> createDate;
}
