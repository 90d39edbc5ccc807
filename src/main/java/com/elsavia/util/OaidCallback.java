/*
 * Receives the OAID from OaidHelper, or null when it is not available.
 */
package com.elsavia.util;

public interface OaidCallback {
    void onOaidResult(String oaid);
}
