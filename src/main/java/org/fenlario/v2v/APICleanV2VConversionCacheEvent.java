/*
 * An API event with no fields of its own, built from an apiId.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIEvent;

public class APICleanV2VConversionCacheEvent extends APIEvent {
    public APICleanV2VConversionCacheEvent(String apiId) {
        super(apiId);
    }
}
