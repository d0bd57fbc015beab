// Stand-in for the absent cloud management server: high availability levels of a VM.
package org.fenlario.ha;

public enum VmHaLevel {
    NeverStop, OnHostFailure
}
