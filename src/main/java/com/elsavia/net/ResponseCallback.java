/*
 * HttpApi.send calls exactly one of these, on the main thread.
 */
package com.elsavia.net;

public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
