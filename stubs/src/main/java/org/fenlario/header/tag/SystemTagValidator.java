// Stand-in for the absent cloud management server: checks a system tag given through the API; throws to refuse it.
package org.fenlario.header.tag;

public abstract class SystemTagValidator {
    public abstract void validateSystemTag(String resourceUuid, Class resourceType, String systemTag);
}
