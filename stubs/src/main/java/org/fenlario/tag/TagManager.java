// Stand-in for the absent cloud management server: creates and deletes system tags.
package org.fenlario.tag;

import org.fenlario.header.tag.SystemTagInventory;

import java.util.List;

public interface TagManager {
    /** the system tags are validated first; user tags are not kept by the stand-in */
    void createTags(List<String> systemTags, List<String> userTags, String resourceUuid, String resourceType);

    SystemTagInventory createNonInherentSystemTag(String resourceUuid, String tag, String resourceType);

    void deleteSystemTag(String uuid);
}
