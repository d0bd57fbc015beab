// Stand-in for the absent cloud management server: kinds of volumes.
package org.fenlario.header.volume;

public enum VolumeType {
    Root, Data
}
