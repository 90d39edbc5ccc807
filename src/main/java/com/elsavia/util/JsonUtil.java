/*
 * Converts a JSONObject to its compact JSON text, passing null through.
 */
package com.elsavia.util;

import org.json.JSONObject;

public class JsonUtil {

    /** The JSON text of the data, or null. */
    public static String getDataString(JSONObject data) {
        return data == null ? null : data.toString();
    }
}
