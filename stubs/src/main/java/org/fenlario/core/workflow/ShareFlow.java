// Stand-in for the absent cloud management server: the ShareFlow extended by named shared-flow classes.
package org.fenlario.core.workflow;

public abstract class ShareFlow extends org.fenlario.header.core.workflow.ShareFlow {
}
