/*
 * Payment plugin contract: it is initialised once with an activity, then asked to pay for each
 * order.
 */
package com.cyvatix.mergeSdk.merge;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.param.PayParams;

/**
 * A channel's payment plugin.
 */
public interface IPay {

    void init(Activity context);

    void pay(PayParams data);
}
