// Stand-in for the absent cloud management server: a While end that does nothing.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCodeList;

public class NopeWhileDoneCompletion extends WhileDoneCompletion {
    @Override
    public void done(ErrorCodeList errorCodeList) {
    }
}
