// Stand-in for the absent cloud management server: why primary storage space is allocated.
package org.fenlario.header.storage.primary;

public enum PrimaryStorageAllocationPurpose {
    CreateNewVm, CreateRootVolume, CreateDataVolume
}
