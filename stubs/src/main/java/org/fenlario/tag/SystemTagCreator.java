// Stand-in for the absent cloud management server: creates one tag of a SystemTagDefinition on a resource.
package org.fenlario.tag;

import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.tag.SystemTagVO;

import java.util.List;
import java.util.Map;

/**
 * recreate: the definition's tags on the resource are deleted first; ignoreIfExisting: an existing
 * tag of the definition is returned instead of a new one. The same tag is never created twice.
 */
public class SystemTagCreator {
    private final SystemTagDefinition definition;
    private final String resourceUuid;
    public String tag;
    public boolean inherent;
    public boolean recreate;
    public boolean ignoreIfExisting;

    SystemTagCreator(SystemTagDefinition definition, String resourceUuid) {
        this.definition = definition;
        this.resourceUuid = resourceUuid;
        this.tag = definition.getTagFormat();
    }

    public void setTagByTokens(Map tokens) {
        tag = definition.instantiateTag(tokens);
    }

    public SystemTagInventory create() {
        List<SystemTagVO> existing = definition.findTags(resourceUuid, null);
        if (recreate) {
            existing.forEach(vo -> SystemTagDefinition.tagManager().deleteSystemTag(vo.getUuid()));
        } else {
            for (SystemTagVO vo : existing) {
                if (ignoreIfExisting || vo.getTag().equals(tag)) {
                    return SystemTagInventory.valueOf(vo);
                }
            }
        }
        return SystemTagDefinition.tagManager().createSystemTag(resourceUuid, definition.getResourceClass().getSimpleName(), tag, inherent);
    }
}
