// Stand-in for the absent cloud management server: CPU architectures.
package org.fenlario.header.host;

public enum CpuArchitecture {
    x86_64, aarch64, mips64el, loongarch64
}
