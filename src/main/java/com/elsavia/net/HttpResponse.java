/*
 * Holds an execute() result; only code 1 counts as success.
 */
package com.elsavia.net;

/**
 * The server's answer {"code":1,"msg":"...","data":{...}}; code -1 means no usable answer.
 */
public class HttpResponse {

    public int code;
    public String msg;
    public Object data; // JSONObject or null

    public boolean isSuccess() {
        return code == 1;
    }
}
