// Stand-in for the absent cloud management server: an agent command that a restarted agent can match to its running task by code.
package org.fenlario.header.agent;

public interface ReloadableCommand {
    void setIdentificationCode(String identificationCode);

    default String getIdentificationCode() {
        return null;
    }
}
