package com.elsavia.api;

/**
 * Result of CWSdk.switchAccount: the new login is reported like a normal login.
 */
public interface SwitchAccountCallBack extends LoginCallBack {
}
