package com.elsavia.moduel.pay;

import java.util.List;

public class PayChannelInfo {
    /**
     * SDK订单号
     */
    public String sdkOrderNo;

    /**
     * 支付金额
     */
    public String payAmount;

    /**
     * 支付状态
     */
    public String payStatus;

    public List<String> channelList;

    /**
     * 是否已支付
     * @return true 已支付 false 未支付
     */
    public boolean isPaid(){
        // Only status "1" or "2" counts as paid. Null or any other value does not.
        return "1".equals(payStatus) || "2".equals(payStatus);
    }
}
