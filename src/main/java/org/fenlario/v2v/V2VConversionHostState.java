/*
 * Conversion host states, each holding its own table from state event to next state. nextState
 * looks the event up in the table of the state it is called on. The static block fills both tables
 * after the constants exist.
 */
package org.fenlario.v2v;

import java.util.HashMap;
import java.util.Map;

import org.fenlario.header.exception.CloudRuntimeException;

public enum  V2VConversionHostState {
    Enabled,
    Disabled;

    private static class Transaction {
        V2VConversionHostStateEvent event;
        V2VConversionHostState nextState;

        private Transaction(V2VConversionHostStateEvent event, V2VConversionHostState nextState) {
            this.event = event;
            this.nextState = nextState;
        }
    }

    private void transactions(Transaction...transactions) {
        for (Transaction tran : transactions) {
            transactionMap.put(tran.event, tran);
        }
    }

    /**
     * Per-constant map, filled once in the static block and only read after that.
     */
    private Map<V2VConversionHostStateEvent, Transaction> transactionMap = new HashMap<>();

    /**
     * An event with no entry for this state throws CloudRuntimeException. As the tables stand,
     * both events are defined for both states.
     */
    public V2VConversionHostState nextState(V2VConversionHostStateEvent event) {
        Transaction tran = transactionMap.get(event);
        if (tran == null) {
            throw new CloudRuntimeException(String.format("cannot find next state for current state[%s] on transaction event[%s]", this, event));
        }
        return tran.nextState;
    }

    static {
        // The outcome depends only on the event: disable always gives Disabled and enable always
        // gives Enabled. So Disabled on enable becomes Enabled, and Enabled on enable stays
        // Enabled.
        Enabled.transactions(
                new Transaction(V2VConversionHostStateEvent.disable, Disabled),
                new Transaction(V2VConversionHostStateEvent.enable, Enabled)
        );
        Disabled.transactions(
                new Transaction(V2VConversionHostStateEvent.disable, Disabled),
                new Transaction(V2VConversionHostStateEvent.enable, Enabled)
        );
    }
}
