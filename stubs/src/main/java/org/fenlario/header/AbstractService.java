// Stand-in for the absent cloud management server: a bus service; the bus registers it by getId().
package org.fenlario.header;

import org.fenlario.header.message.Message;

public abstract class AbstractService implements Component {
    public abstract String getId();

    public abstract void handleMessage(Message msg);
}
