// Stand-in for the absent cloud management server: administrative state of a primary storage.
package org.fenlario.header.storage.primary;

public enum PrimaryStorageState {
    Enabled, Disabled, Maintenance
}
