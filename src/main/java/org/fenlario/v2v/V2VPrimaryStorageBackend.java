/*
 * Per primary storage type hook run after a conversion, reporting through the completion.
 */
package org.fenlario.v2v;

import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.PrimaryStorageType;

public interface V2VPrimaryStorageBackend {
    PrimaryStorageType getPrimaryStorageType();
    void doPostV2VConvert(V2VConversionSpec spec, Completion completion);
}
