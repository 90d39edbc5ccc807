package com.elsavia.api;

/**
 * Result of CWSdk.handleBackAction: the player confirmed leaving the game.
 */
public interface ExitCallBack {
    /** The session is cleared; the game should finish. */
    void exit();
}
