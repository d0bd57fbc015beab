/*
 * Lets a message carry the name of the v2v type it belongs to.
 */
package org.fenlario.v2v;

public interface V2VMessage {
    String getV2VType();
    void setV2VType(String type);
}
