// Stand-in for the absent cloud management server: connection status of a primary storage.
package org.fenlario.header.storage.primary;

public enum PrimaryStorageStatus {
    Connecting, Connected, Disconnected
}
