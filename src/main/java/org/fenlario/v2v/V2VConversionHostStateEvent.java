/*
 * Events that nextState of the conversion host state turns into the next state.
 */
package org.fenlario.v2v;

public enum V2VConversionHostStateEvent {
    enable,
    disable
}
