/*
 * Single-method callback that hands a string result back to the dialog's caller.
 */
package com.elsavia.moduel.account;

public interface ResultCallback {
    void onResult(String data);
}
