/*
 * Result listener for certification dialogs: success after binding, or cancel.
 */
package com.elsavia.moduel.pay;

public interface PayDialogCallback {
    void onSuccess();
    void onCancel();

}
