// Stand-in for the absent cloud management server: handed to each step of a While; done() ends the step.
package org.fenlario.header.core;

public class WhileCompletion extends AbstractCompletion {
    private final Runnable onDone;
    private final Runnable onAllDone;

    public WhileCompletion(Runnable onDone, Runnable onAllDone) {
        this.onDone = onDone;
        this.onAllDone = onAllDone;
    }

    public void done() {
        onDone.run();
    }

    public void allDone() {
        onAllDone.run();
    }
}
