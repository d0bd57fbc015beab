// Stand-in for the absent cloud management server: states of a VM.
package org.fenlario.header.vm;

public enum VmInstanceState {
    Created, Starting, Running, Stopping, Stopped, Paused, Destroying, Destroyed, Expunging, Unknown
}
