// Stand-in for the absent cloud management server: kinds of VM devices.
package org.fenlario.header.vm;

public enum DeviceType {
    Disk, CdRom, Nic
}
