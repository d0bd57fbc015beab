// Stand-in for the absent cloud management server: administrative state of a volume.
package org.fenlario.header.volume;

public enum VolumeState {
    Enabled, Disabled
}
