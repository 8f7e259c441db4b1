package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's start-up settings. With no ad server the app id names no account. */
public class TTAdConfig {
    public static class Builder {
        /**
         * The real builder keeps the app id; this one drops it.
         */
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
