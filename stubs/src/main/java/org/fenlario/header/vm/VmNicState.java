// Stand-in for the absent cloud management server: states of a VM NIC.
package org.fenlario.header.vm;

public enum VmNicState {
    enable, disable
}
