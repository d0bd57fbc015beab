// Stand-in for the absent cloud management server: status of a volume.
package org.fenlario.header.volume;

public enum VolumeStatus {
    Creating, Ready, NotInstantiated, Deleted
}
