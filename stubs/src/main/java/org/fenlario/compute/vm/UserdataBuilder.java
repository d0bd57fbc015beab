// Stand-in for the absent cloud management server: collects the user data (cloud-init) of a VM from its userdata tags.
package org.fenlario.compute.vm;

import org.fenlario.core.db.Q;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.SystemTagVO_;

import java.util.ArrayList;
import java.util.List;

public class UserdataBuilder {
    public List<String> buildByVmUuid(String vmUuid) {
        List<String> userdata = new ArrayList<>();
        for (SystemTagVO tag : Q.New(SystemTagVO.class).eq(SystemTagVO_.resourceUuid, vmUuid).list()) {
            if (VmSystemTags.USERDATA.isMatch(tag.getTag())) {
                userdata.add(VmSystemTags.USERDATA.getTokenByTag(tag.getTag(), VmSystemTags.USERDATA_TOKEN));
            }
        }
        return userdata;
    }
}
