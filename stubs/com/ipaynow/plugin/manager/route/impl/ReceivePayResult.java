// Stand-in for the Ipaynow payment plugin's ReceivePayResult: the receiver of a payment's result.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
