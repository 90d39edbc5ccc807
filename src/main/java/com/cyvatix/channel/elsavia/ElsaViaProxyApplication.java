/*
 * Runs CWSdk.onApplicationCreate right after the base Application's own onCreate, for every
 * subclass.
 */
package com.cyvatix.channel.elsavia;

import android.app.Application;

import com.elsavia.api.CWSdk;

public class ElsaViaProxyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CWSdk.onApplicationCreate(this);
    }
}
