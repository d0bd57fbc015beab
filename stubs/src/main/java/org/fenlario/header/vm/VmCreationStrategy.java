// Stand-in for the absent cloud management server: how a new VM is created.
package org.fenlario.header.vm;

public enum VmCreationStrategy {
    InstantStart, CreateStopped
}
