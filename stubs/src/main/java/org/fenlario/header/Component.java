// Stand-in for the absent cloud management server: a bean the start starts after boot.
package org.fenlario.header;

public interface Component {
    boolean start();

    boolean stop();
}
