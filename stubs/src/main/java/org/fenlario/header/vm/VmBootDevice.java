// Stand-in for the absent cloud management server: boot devices of a VM.
package org.fenlario.header.vm;

public enum VmBootDevice {
    HardDisk, CdRom, Network
}
