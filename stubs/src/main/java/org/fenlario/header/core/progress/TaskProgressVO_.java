// Stand-in for the absent cloud management server: JPA metamodel of TaskProgressVO.
package org.fenlario.header.core.progress;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskProgressVO.class)
public class TaskProgressVO_ {
    public static volatile SingularAttribute<TaskProgressVO, String> apiId;
    public static volatile SingularAttribute<TaskProgressVO, TaskType> type;
}
