/*
 * Names the conversion strategies. The enum declares just these two constants.
 */
package org.fenlario.v2v;

public enum V2VConvertStrategy {
    CapacityOptimized,
    EfficiencyFirst,
}
