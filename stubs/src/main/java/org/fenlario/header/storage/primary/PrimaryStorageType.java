// Stand-in for the absent cloud management server: a named primary storage type; every type made is registered.
package org.fenlario.header.storage.primary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrimaryStorageType {
    private static final Map<String, PrimaryStorageType> types = new ConcurrentHashMap<>();
    private final String typeName;

    public PrimaryStorageType(String typeName) {
        this.typeName = typeName;
        types.putIfAbsent(typeName, this);
    }

    public static PrimaryStorageType valueOf(String typeName) {
        PrimaryStorageType type = types.get(typeName);
        if (type == null) {
            throw new IllegalArgumentException("primary storage type: " + typeName + " was not registered by any PrimaryStorageFactory");
        }
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimaryStorageType && ((PrimaryStorageType) o).typeName.equals(typeName);
    }

    @Override
    public int hashCode() {
        return typeName.hashCode();
    }

    @Override
    public String toString() {
        return typeName;
    }
}
