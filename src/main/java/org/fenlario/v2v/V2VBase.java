/*
 * Base for V2V implementations. preConstruction lets Spring inject the CloudBus by type before the
 * constructor runs, even for instances created with new. Every incoming message goes to the bus's
 * unknown-message handling, so subclasses must override handleMessage to handle any.
 */
package org.fenlario.v2v;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.header.message.Message;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
abstract public class V2VBase implements V2V {
    private static final CLogger logger = Utils.getLogger(V2VBase.class);

	@Autowired
	protected CloudBus bus;

    @Override
    public void handleMessage(Message msg) {
        bus.dealWithUnknownMessage(msg);
    }


}
