// Stand-in for the absent cloud management server: guest platforms.
package org.fenlario.header.image;

public enum ImagePlatform {
    Linux, Windows, WindowsVirtio, Other, Paravirtualization
}
