// Stand-in for the absent cloud management server: a resource kind that follows when its parent kinds (edges) change.
package org.fenlario.core.cascade;

import org.fenlario.header.core.Completion;

import java.util.List;

public abstract class AbstractCascadeExtension {
    public abstract void asyncCascade(CascadeAction action, Completion completion);

    public abstract List<String> getEdgeNames();

    public abstract String getCascadeResourceName();

    public abstract CascadeAction createActionForChildResource(CascadeAction action);
}
