package com.cyvatix.channel.elsavia;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.IPay;
import com.cyvatix.mergeSdk.merge.param.PayParams;

/**
 * Payment entry for this channel; every call is handed to the ElsaViaSDK singleton.
 */
public class ElsaViaPay implements IPay {
    private Activity context;

    public ElsaViaPay(Activity context) {
        this.context = context;
    }

    @Override
    public void init(Activity context) {

    }

    @Override
    public void pay(PayParams data) {
        ElsaViaSDK.getInstance().pay(data);
    }
}
