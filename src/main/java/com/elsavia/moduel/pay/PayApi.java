/*
 * Static helpers that build HttpRequest objects for the payment endpoints, send them through
 * HttpApi and relay the outcome to a caller-supplied callback. The two card checks send a scene
 * code, and optionally an amount in cents, to the same path and pass the raw response map through
 * after logging each entry. The order request signs, encrypts and posts the order, then turns the
 * response map into a PayChannelInfo whose channelList layout depends on the pay type; PayDialog
 * reads that list by index. Any callback argument may be null, in which case results are dropped.
 */
package com.elsavia.moduel.pay;

import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayApi {

    /**
     * The amount is given in yuan and sent as whole cents under "oa"; the int cast truncates, so
     * 12.5 becomes 1250 and any fraction of a cent is dropped.
     */
    public static void requestCheckCardWithAmount(int type, float rmb, final ResponseCallback<Map<String, String>> callback) {
        HttpRequest request = new HttpRequest();
        request.setPath("user/checkCardInfo");
        request.addCommonParams();
        request.addParam("scene", type);
        request.addParam("oa", (int) (rmb * 100));
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (result != null) {
                    // Logs every response entry as "return<key>:<value>" before handing the
                    // unchanged map on; a null map is still passed to onSuccess.
                    for (String key : result.keySet()) {
                        Logger.log("return" + key + ":" + result.get(key));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int type, String message) {
                if (callback != null) {
                    callback.onFailure(type, message);
                }
            }
        });
    }

    /**
     * Same request as requestCheckCardWithAmount but without "oa", so the server receives only the
     * scene code.
     */
    public static void requestCheckCardByScene(int type, final ResponseCallback<Map<String, String>> callback) {
        HttpRequest request = new HttpRequest();
        request.setPath("user/checkCardInfo");
        request.addCommonParams();
        request.addParam("scene", type);
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (result != null) {
                    for (String key : result.keySet()) {
                        Logger.log("return" + key + ":" + result.get(key));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int type, String message) {
                if (callback != null) {
                    callback.onFailure(type, message);
                }
            }
        });
    }

    /**
     * chargeInfo must be non-null because its fields are read directly; pushUid and pushOs are
     * sent only when pushUid is non-empty, and PayDialog passes null so they are omitted there.
     */
    public static void requestOrderInfo(final int type, PayParams2 chargeInfo, String pushUid, int pushOs, final ResponseCallback<PayChannelInfo> callback) {
        HttpRequest request = new HttpRequest();
        request.setPath("pay/orderInfo");
        request.addCommonParams();
        request.addSignature();
        request.setEncrypt(true, false);
        request.setPost();
        request.addParam("un", GameSdkManager.getInstance().getUserName());
        request.addParam("co", chargeInfo.productId);
        request.addParam("pt", type);
        request.addParam("oa", (int) (chargeInfo.amount * 100));
        request.addParam("ge", chargeInfo.extraData);
        request.addParam("gm", chargeInfo.quantity);
        request.addParam("gp", chargeInfo.productName);
        if (!TextUtils.isEmpty(pushUid)) {
            request.addParam("cpc", pushUid);
            request.addParam("cpa", pushOs);
        }

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (result != null) {
                    String sdkOrderNo = result.get("sdk_orderno");
                    // A response counts as success only when it carries a non-empty "sdk_orderno";
                    // anything else, including a null map, goes to this callback's own onFailure
                    // with code 0.
                    if (!TextUtils.isEmpty(sdkOrderNo)) {
                        PayChannelInfo channelInfo = new PayChannelInfo();
                        channelInfo.sdkOrderNo = sdkOrderNo;
                        channelInfo.payStatus = result.get("pay_status");
                        channelInfo.payAmount = result.get("pay_amt");
                        List<String> channelList = new ArrayList<String>();
                        // channelList is positional: type 2 gets partner, seller, rsa_private and
                        // notify_url at indices 0 to 3; types 23 and 26 get token_id at index 0;
                        // any other type gets an empty list.
                        if (type == 2) {
                            channelList.add(result.get("partner"));
                            channelList.add(result.get("seller"));
                            channelList.add(result.get("rsa_private"));
                            channelList.add(result.get("notify_url"));
                        } else if (type == 23 || type == 26) {
                            channelList.add(result.get("token_id"));
                        }
                        channelInfo.channelList = channelList;
                        if (callback != null) {
                            callback.onSuccess(channelInfo);
                        }
                        // Returning here keeps the fallback failure below from firing after a
                        // successful hand-off.
                        return;
                    }
                }
                onFailure(0, "未知错误,接收参数失败(120)");
            }

            @Override
            public void onFailure(int type, String message) {
                if (callback != null) {
                    callback.onFailure(type, message);
                }
            }
        });
    }


}
