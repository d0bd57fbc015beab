/*
 * An API event with no fields of its own, built from an apiId.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIEvent;

public class APIDeleteV2VConversionHostEvent extends APIEvent {
    public APIDeleteV2VConversionHostEvent(String apiId) {
        super(apiId);
    }
}
