/*
 * Callbacks the game implements to receive init, general, login and pay results.
 */
package com.cyvatix.mergeSdk;

/**
 * The game's listener. absImpl calls each method on the main thread.
 */
public interface CyvaTixListener {

    void onInit();

    void onResult(int code, String msg);

    void onLoginResult(String json);

    void onPayResult(String orderId, int code);
}
