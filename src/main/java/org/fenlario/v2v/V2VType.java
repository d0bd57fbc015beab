/*
 * Holds a v2v type name and registers each instance in a shared map by that name, so valueOf can
 * return it later; equality and hashing depend only on the name.
 */
package org.fenlario.v2v;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class V2VType {
    private static Map<String, V2VType> types = Collections.synchronizedMap(new HashMap());
    private final String typeName;

    public V2VType(String typeName){
        this.typeName = typeName;
        // Creating a second type with the same name replaces the first in the registry; valueOf
        // then returns the newer one.
        types.put(typeName, this);
    }

    public static V2VType valueOf(String typeName){
        V2VType type = types.get(typeName);
        if(type == null)
            throw new IllegalArgumentException("V2VType type: "+ typeName + " was not registered by any V2VFactory");
        return type;
    }

    @Override
    public boolean equals(Object t) {
        if(!(t instanceof V2VType))
            return false;
        V2VType type = (V2VType) t;
        return type.toString().equals(this.typeName);
    }

    @Override
    public int hashCode() {
        return typeName.hashCode();
    }

    @Override
    public String toString(){
        return typeName;
    }
}
