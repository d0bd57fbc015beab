/*
 * Plug-in contract for one V2V type: reports its type and prefix, supplies its V2V, and builds a
 * conversion spec from a given one.
 */
package org.fenlario.v2v;

public interface V2VFactory {
    V2VType getV2VType();

    V2V getV2V();

    String getPrefix();

    V2VConversionSpec createV2VConversionSpec(V2VConversionSpec spec);
}
