/*
 * The two strategies a v2v conversion can follow.
 */
package org.fenlario.v2v;

public enum V2VStrategy {
    InstantStart,
    JustConvert
}
