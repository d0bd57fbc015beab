// Stand-in for the absent cloud management server: VM uuid to state name, as the hypervisor reports them.
package org.fenlario.header.host;

import java.util.HashMap;
import java.util.Map;
import org.fenlario.header.message.MessageReply;

public class CheckVmStateOnHypervisorReply extends MessageReply {
    private Map<String, String> states = new HashMap<>();

    public Map<String, String> getStates() {
        return states;
    }

    public void setStates(Map<String, String> states) {
        this.states = states;
    }
}
