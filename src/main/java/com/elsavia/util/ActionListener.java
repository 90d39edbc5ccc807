/*
 * Two-way listener that reports whether the user confirmed or cancelled.
 */
package com.elsavia.util;

public interface ActionListener {
    void onConfirm();
    void onCancel();
}
