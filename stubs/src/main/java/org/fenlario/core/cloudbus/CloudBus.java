// Stand-in for the absent cloud management server: the in-process message bus.
package org.fenlario.core.cloudbus;

import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;

import java.util.function.Consumer;

public interface CloudBus {
    void send(NeedReplyMessage msg);

    void send(NeedReplyMessage msg, CloudBusCallBack callback);

    MessageReply call(NeedReplyMessage msg);

    void reply(Message request, MessageReply reply);

    void replyErrorByMessage(Message request, ErrorCode error);

    void publish(APIEvent event);

    void dealWithUnknownMessage(Message msg);

    String makeLocalServiceId(String serviceId);

    void makeLocalServiceId(Message msg, String serviceId);

    void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid);

    void makeServiceIdByManagementNodeId(Message msg, String serviceId, String managementNodeId);

    void subscribeApiEvents(Consumer<APIEvent> listener);
}
