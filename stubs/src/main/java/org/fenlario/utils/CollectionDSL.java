// Stand-in for the absent cloud management server: small map literals.
package org.fenlario.utils;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionDSL {
    public static <K, V> Map.Entry<K, V> e(K key, V value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> map(Map.Entry<K, V>... entries) {
        Map<K, V> ret = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : entries) {
            ret.put(e.getKey(), e.getValue());
        }
        return ret;
    }
}
