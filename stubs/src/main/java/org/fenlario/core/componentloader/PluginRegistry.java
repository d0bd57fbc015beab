// Stand-in for the absent cloud management server: extension points are the beans of their type.
package org.fenlario.core.componentloader;

import java.util.List;

public interface PluginRegistry {
    <T> List<T> getExtensionList(Class<T> type);
}
