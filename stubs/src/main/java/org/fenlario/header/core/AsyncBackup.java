// Stand-in for the absent cloud management server: an object that can take over an async failure.
package org.fenlario.header.core;

public interface AsyncBackup {
}
