/*
 * Adapts a String ResponseCallback to the game's UpdateRoleCallBack. Success drops the response
 * data, and failure passes on only the message, not the code. A null game callback makes both
 * calls do nothing.
 */
package com.elsavia.moduel.game;

import com.elsavia.api.UpdateRoleCallBack;
import com.elsavia.net.ResponseCallback;

/**
 * Hands the role-level request's result to the game's UpdateRoleCallBack.
 */
public class UpdateRoleListener implements ResponseCallback<String> {
    private final UpdateRoleCallBack callBack;

    public UpdateRoleListener(UpdateRoleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(String data) {
        if (callBack != null) {
            callBack.success();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (callBack != null) {
            callBack.failed(msg);
        }
    }
}
