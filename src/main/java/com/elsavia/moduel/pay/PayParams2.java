package com.elsavia.moduel.pay;

/**
 * Plain holder for one order's pay request. Nothing is checked here.
 */
public class PayParams2 {

    /**
     * 支付金额
     */

    public float amount;

    /**
     * 商品名称
     */
    public String orderName;

    /**
     * 游戏的订单号
     */
    public String orderNo;

    /**
     * 回调地址
     */
    public String notifyUrl;

    /**
     * 支付方式代号
     */
    public int payType;

}
