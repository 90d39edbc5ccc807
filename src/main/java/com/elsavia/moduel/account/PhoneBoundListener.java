/*
 * Refreshes a MyInfoDialog's phone row from the phone reported after binding or changing. A
 * non-empty phone is shown with the unbind label; otherwise the not-bound text and bind label
 * appear.
 */
package com.elsavia.moduel.account;

import android.text.TextUtils;

class PhoneBoundListener implements ResultCallback {
    final MyInfoDialog dialog;

    PhoneBoundListener(MyInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            dialog.stateEdit.setText(phone);
            dialog.boundText.setText("立即解绑");
        } else {
            dialog.stateEdit.setText("未绑定");
            dialog.boundText.setText("立即绑定");
        }
    }
}
