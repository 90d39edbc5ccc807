/*
 * Builds and signs an Alipay order string from the order's channel data and product, and runs the
 * payment in doInBackground. onPostExecute turns the result status into one callback call. The
 * memo field carries the result text from the background step to the result step, so onPostExecute
 * must run after doInBackground.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.elsavia.base.BaseTask;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.Logger;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;
import java.util.Map;

/**
 * Pays one order through the Alipay SDK. channelList holds partner, seller, rsa_private and
 * notify_url from pay/orderInfo; the order number is the SDK order number (channelInfo.sdkOrderNo).
 */
public class AlipayTask extends BaseTask<String> {
    private final Activity activity;
    private final PayParams2 payParams;
    private final String notifyUrl;
    private final ResponseCallback<String> callback;
    private final PayChannelInfo channelInfo;
    /**
     * Filled in doInBackground from the result's memo; may be null.
     */
    private String memo;

    public AlipayTask(Activity activity, PayParams2 payParams, String notifyUrl,
                      ResponseCallback<String> callback, PayChannelInfo channelInfo) {
        this.activity = activity;
        this.payParams = payParams;
        this.notifyUrl = notifyUrl;
        this.callback = callback;
        this.channelInfo = channelInfo;
    }

    @Override
    public String doInBackground() {
        // payV2 waits until the payment finishes and returns its result fields as a map; the
        // second argument lets the SDK show its own loading view.
        Map<String, String> result = new PayTask(activity).payV2(buildOrderInfo(), true);
        memo = result.get("memo");
        return result.get("resultStatus");
    }

    @Override
    public void onPostExecute(String status) {
        // 9000 means paid and 6001 means the user cancelled; every other status is a failure.
        if ("9000".equals(status)) {
            callback.onSuccess("支付成功");
        } else if ("6001".equals(status)) {
            callback.onFailure(6001, "支付取消");
        } else {
            int code;
            try {
                // The status string becomes the error code, so "4000" gives 4000. A null or
                // non-numeric status gives -1.
                code = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                code = -1;
            }
            callback.onFailure(code, "支付失败:" + (memo == null ? "" : memo));
        }
    }

    private String buildOrderInfo() {
        // channelList must hold at least four entries, in this order: partner, seller, private
        // key, notify URL.
        String partner = channelInfo.channelList.get(0);
        String seller = channelInfo.channelList.get(1);
        String rsaPrivate = channelInfo.channelList.get(2);
        String url = channelInfo.channelList.get(3);
        // An empty notify URL from the channel falls back to the one passed to the constructor.
        if (TextUtils.isEmpty(url)) {
            url = notifyUrl;
        }
        // total_fee always has two decimals and a dot whatever the device locale, so 6 gives 6.00
        // and 6.5 gives 6.50. productId serves as both subject and body.
        String content = "partner=" + partner
                + "&seller_id=" + seller
                + "&out_trade_no=" + channelInfo.sdkOrderNo
                + "&subject=" + payParams.productId
                + "&body=" + payParams.productId
                + "&total_fee=" + String.format(Locale.US, "%.2f", payParams.amount)
                + "&notify_url=" + url
                + "&service=mobile.securitypay.pay&payment_type=1&_input_charset=utf-8";
        String sign = sign(content, rsaPrivate);
        if (sign == null) {
            return content;
        }
        return content + "&sign=" + sign + "&sign_type=RSA";
    }

    // SHA1withRSA with the Base64 PKCS#8 key, URL-encoded; null when the key can't be used.
    private static String sign(String content, String privateKey) {
        try {
            // The key is the Base64 text of a PKCS#8 private key; a key that can't be decoded or
            // parsed throws and ends in null.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // URL-encoded so that the '+', '/' and '=' of the Base64 signature survive inside the
            // query string.
            return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            Logger.log("alipay sign failed: " + e.getMessage());
            return null;
        }
    }
}
