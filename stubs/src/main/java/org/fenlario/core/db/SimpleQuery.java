// Stand-in for the absent cloud management server: holds the sort order used by Q.orderBy.
package org.fenlario.core.db;

public class SimpleQuery {
    public enum Od {
        ASC,
        DESC
    }
}
