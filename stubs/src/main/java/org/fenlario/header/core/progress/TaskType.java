// Stand-in for the absent cloud management server: kinds of progress rows.
package org.fenlario.header.core.progress;

public enum TaskType {
    Progress,
    Task
}
