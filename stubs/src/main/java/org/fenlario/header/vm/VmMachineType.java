// Stand-in for the absent cloud management server: machine types of a KVM VM.
package org.fenlario.header.vm;

public enum VmMachineType {
    pc, q35, virt
}
