// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: session settings.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    final boolean supportLocalServer;

    private SonicSessionConfig(boolean supportLocalServer) {
        this.supportLocalServer = supportLocalServer;
    }

    /**
     * Has only one setting, while the library's Builder has many.
     */
    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean support) {
            this.supportLocalServer = support;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(supportLocalServer);
        }
    }
}
