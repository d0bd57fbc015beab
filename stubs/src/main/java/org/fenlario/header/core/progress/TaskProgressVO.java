// Stand-in for the absent cloud management server: one progress report of an API.
package org.fenlario.header.core.progress;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class TaskProgressVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column
    private String apiId;
    @Column
    private String taskName;
    @Column
    @Enumerated(EnumType.STRING)
    private TaskType type;
    @Column
    private String content;
    @Column(name = "reportTime")
    private Long time;
    @Column
    private Long timeToDelete;

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTimeToDelete() {
        return timeToDelete;
    }
}
