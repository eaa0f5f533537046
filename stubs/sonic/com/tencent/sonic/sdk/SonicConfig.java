// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: engine settings (none are read here).
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    /**
     * Has no settings, unlike the library's Builder.
     */
    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
