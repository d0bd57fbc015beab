// Stand-in for the absent cloud management server: constants of the primary storage service.
package org.fenlario.header.storage.primary;

public class PrimaryStorageConstant {
    /** bus service of the primary storages */
    public static final String SERVICE_ID = "storage.primary";
}
