// Stand-in for the SwiftPass (switfpass) payment plugin's MainApplication: only the trade type constant.
package com.switfpass.pay;

public final class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wap";

    private MainApplication() {
    }
}
