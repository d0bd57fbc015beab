// Stand-in for the absent cloud management server: a system tag as shown to callers.
package org.fenlario.header.tag;

import java.sql.Timestamp;

public class SystemTagInventory {
    private String uuid;
    private String resourceUuid;
    private String resourceType;
    private String tag;
    private boolean inherent;
    private Timestamp createDate;

    public static SystemTagInventory valueOf(SystemTagVO vo) {
        SystemTagInventory inv = new SystemTagInventory();
        inv.uuid = vo.getUuid();
        inv.resourceUuid = vo.getResourceUuid();
        inv.resourceType = vo.getResourceType();
        inv.tag = vo.getTag();
        inv.inherent = vo.isInherent();
        inv.createDate = vo.getCreateDate();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getTag() {
        return tag;
    }

    public boolean isInherent() {
        return inherent;
    }
}
