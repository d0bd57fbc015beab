// Stand-in for the absent cloud management server: state of a cluster.
package org.fenlario.header.cluster;

public enum ClusterState {
    Enabled, Disabled
}
