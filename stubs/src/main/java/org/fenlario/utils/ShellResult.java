// Stand-in for the absent cloud management server: outcome of a shell command.
package org.fenlario.utils;

public class ShellResult {
    private final int retCode;
    private final String stdout;
    private final String stderr;

    public ShellResult(int retCode, String stdout, String stderr) {
        this.retCode = retCode;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }
}
