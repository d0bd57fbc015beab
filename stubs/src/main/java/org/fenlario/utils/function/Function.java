// Stand-in for the absent cloud management server: maps a V to a K (null = no result).
package org.fenlario.utils.function;

public interface Function<K, V> {
    K call(V arg);
}
