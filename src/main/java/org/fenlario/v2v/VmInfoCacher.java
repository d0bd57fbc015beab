/*
 * Cache of VmInfo by key, whose writes keep an entry already stored.
 */
package org.fenlario.v2v;

public interface VmInfoCacher {
    VmInfo get(String key);
    void putIfAbsent(String key, VmInfo vmInfo);
}
