package com.elsavia.api;

/**
 * Result of CWSdk.login.
 */
public interface LoginCallBack {
    /** Login did not finish, e.g. the dialog was closed or the real-name check was refused. */
    void failed(String msg);

    /** Login finished; the values are the account name, the id reported for it and the session token. */
    void success(String userName, String userId, String token);

    /** The player chose to leave the game from the login flow. */
    void exit();
}
