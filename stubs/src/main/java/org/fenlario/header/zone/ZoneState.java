// Stand-in for the absent cloud management server: state of a zone.
package org.fenlario.header.zone;

public enum ZoneState {
    Enabled, Disabled
}
