// Stand-in for the absent cloud management server: the agent's JSON response to a KVMHostAsyncHttpCallMsg.
package org.fenlario.kvm;

import com.google.gson.Gson;
import org.fenlario.header.message.MessageReply;

public class KVMHostAsyncHttpCallReply extends MessageReply {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public <T> T toResponse(Class<T> type) {
        return new Gson().fromJson(response, type);
    }
}
