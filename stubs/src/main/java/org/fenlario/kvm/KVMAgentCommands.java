// Stand-in for the absent cloud management server: the KVM agent commands the host sends itself.
package org.fenlario.kvm;

public class KVMAgentCommands {
    public static class AgentResponse {
        private boolean success = true;
        private String error;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
            this.success = false;
        }
    }

    public static class GetDevCapacityCmd {
        public String dirPath;
    }

    public static class GetDevCapacityResponse extends AgentResponse {
        public long totalSize;
        public long availableSize;
        public long dirSize;
    }
}
