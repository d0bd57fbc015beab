// Stand-in for the absent cloud management server: cascade action codes.
package org.fenlario.core.cascade;

public class CascadeConstant {
    public static final String DELETION_DELETE_CODE = "deletion.delete";
    public static final String DELETION_FORCE_DELETE_CODE = "deletion.forceDelete";
}
