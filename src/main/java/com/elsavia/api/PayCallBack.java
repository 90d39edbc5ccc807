package com.elsavia.api;

/**
 * Result of CWSdk.onlinePay.
 */
public interface PayCallBack {
    /** The payment went through; orderNo is the SDK order number. */
    void success(String orderNo);

    /** The payment failed or was cancelled. */
    void failed(String msg);
}
