package com.elsavia.api;

/**
 * Result of CWSdk.updateLevel.
 */
public interface UpdateRoleCallBack {
    /** The server took the new role level. */
    void success();

    /** The server refused the update or could not be reached. */
    void failed(String msg);
}
