/*
 * Plain data holder for one purchase: amount, product, pass-through data and quantity.
 */
package com.elsavia.moduel.pay;

public class PayParams2 {

    /**
     * 支付金额
     */

    public float amount;

    /**
     * 充值产品id
     */
    public String productId;

    /**
     * 产品名
     */
    public String productName;

    /**
     * 透传数据
     */
    public String extraData;

    /**
     * 购买数量
     */
    public int quantity;

}
