// Stand-in for the absent cloud management server: boot modes of an image.
package org.fenlario.header.image;

public enum ImageBootMode {
    Legacy, UEFI
}
