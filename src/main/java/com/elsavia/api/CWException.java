/*
 * Unchecked exception for SDK errors, with a fixed default message.
 */
package com.elsavia.api;

public class CWException extends RuntimeException {

    public CWException() {
        super("cwsdk_exception");
    }

    public CWException(String message) {
        super(message);
    }
}
