// Stand-in for the absent cloud management server: completion that cannot fail.
package org.fenlario.header.core;

public abstract class NoErrorCompletion extends AbstractCompletion {
    public NoErrorCompletion() {
    }

    public NoErrorCompletion(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public NoErrorCompletion(AsyncBackup[] backups) {
        super(null, backups);
    }

    public abstract void done();
}
