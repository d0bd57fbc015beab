// Stand-in for the absent cloud management server: states of a long job.
package org.fenlario.header.longjob;

public enum LongJobState {
    Waiting,
    Running,
    Suspended,
    Succeeded,
    Failed,
    Canceling,
    Canceled
}
