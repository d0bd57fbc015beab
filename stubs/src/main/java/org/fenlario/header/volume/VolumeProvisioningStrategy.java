// Stand-in for the absent cloud management server: provisioning strategies of a volume.
package org.fenlario.header.volume;

public enum VolumeProvisioningStrategy {
    ThinProvisioning, ThickProvisioning
}
