// Stand-in for the absent cloud management server: a long job as shown to callers.
package org.fenlario.header.longjob;

import java.sql.Timestamp;

public class LongJobInventory {
    private String uuid;
    private String name;
    private String description;
    private String jobName;
    private String jobData;
    private String jobResult;
    private String state;
    private Timestamp createDate;
    private Timestamp lastOpDate;

    public static LongJobInventory valueOf(LongJobVO vo) {
        LongJobInventory inv = new LongJobInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.description = vo.getDescription();
        inv.jobName = vo.getJobName();
        inv.jobData = vo.getJobData();
        inv.jobResult = vo.getJobResult();
        inv.state = vo.getState() == null ? null : vo.getState().toString();
        inv.createDate = vo.getCreateDate();
        inv.lastOpDate = vo.getLastOpDate();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobResult() {
        return jobResult;
    }

    public String getState() {
        return state;
    }
}
