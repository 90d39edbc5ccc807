// Stand-in for the Gism ad-tracking SDK's GismConfig and its builder: plain holders of the values set.
package com.gism.sdk;

import android.content.Context;

public final class GismConfig {
    private final Context context;
    private final String appID;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder b) {
        context = b.context;
        appID = b.appID;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    @Override
    public String toString() {
        return "GismConfig{appID=" + appID + ", appName=" + appName + ", appChannel=" + appChannel + "}";
    }

    public static final class Builder {
        private final Context context;
        private String appID;
        private String appName;
        private String appChannel;

        private Builder(Context context) {
            this.context = context;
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
