// Stand-in for the absent cloud management server: marks objects that carry the caller's thread context.
package org.fenlario.header;

public interface HasThreadContext {
}
