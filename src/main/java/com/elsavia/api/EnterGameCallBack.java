package com.elsavia.api;

/**
 * Result of CWSdk.enterGame: the role entered, or the player gave up after a failed enter.
 */
public interface EnterGameCallBack {
    /** The server accepted the role; the game may start. */
    void success();

    /** Entering failed and the player cancelled the retry; the game should quit. */
    void exit();
}
