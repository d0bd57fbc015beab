// Stand-in for the absent cloud management server: status of a host's connection to a primary storage.
package org.fenlario.header.storage.primary;

public enum PrimaryStorageHostStatus {
    Connecting, Connected, Disconnected
}
