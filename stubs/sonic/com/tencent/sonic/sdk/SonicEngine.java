// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: makes a session for each url the runtime accepts.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** The first call makes the engine; later calls return it. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    /** Null when the runtime does not take the url as a Sonic url. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || !runtime.isSonicUrl(url)) {
            return null;
        }
        // Ignores sessionConfig and always makes a new session, while the library may reuse a
        // preloaded one.
        return new SonicSession(url, runtime);
    }
}
