package org.fenlario.v2v;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class V2VConversionHostStateTest {
    @Test
    public void bothStatesAcceptBothEvents() {
        assertEquals(V2VConversionHostState.Disabled, V2VConversionHostState.Enabled.nextState(V2VConversionHostStateEvent.disable));
        assertEquals(V2VConversionHostState.Enabled, V2VConversionHostState.Disabled.nextState(V2VConversionHostStateEvent.enable));
        assertEquals(V2VConversionHostState.Enabled, V2VConversionHostState.Enabled.nextState(V2VConversionHostStateEvent.enable));
        assertEquals(V2VConversionHostState.Disabled, V2VConversionHostState.Disabled.nextState(V2VConversionHostStateEvent.disable));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aStateNameIsNotAnEvent() {
        V2VConversionHostStateEvent.valueOf("Enabled");
    }
}
