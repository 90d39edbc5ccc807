/*
 * Plain holder of one purchase: SdkCore logs orderID, getOrder reads productName, and the plugin
 * gets the whole object.
 */
package com.cyvatix.mergeSdk.merge.param;

/**
 * What the game fills in before wdPay.
 */
public class PayParams {

    private String orderID;
    /**
     * A float amount, such as 6f in the example; no check on sign or range is made here.
     */
    private float price;
    private String productName;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
