/*
 * Finds the factory for a v2v type name and exposes every registered type by string key.
 */
package org.fenlario.v2v;

import java.util.Map;

public interface V2VManager {
    V2VFactory getV2VFactory(String v2vType);

    Map<String, V2VType> getV2VTypeMap();
}
