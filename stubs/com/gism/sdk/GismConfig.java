// Stand-in for the Gism ad-tracking SDK's GismConfig and its builder: plain holders of the values set.
package com.gism.sdk;

import android.content.Context;

public final class GismConfig {
    private final String appID;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder b) {
        appID = b.appID;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "GismConfig{appID=" + appID + ", appName=" + appName + ", appChannel=" + appChannel + "}";
    }

    public static final class Builder {
        private String appID;
        private String appName;
        private String appChannel;

        private Builder() {
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
