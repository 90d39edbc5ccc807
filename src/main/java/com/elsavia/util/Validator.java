/*
 * Static checks for phone, username and password input. Each returns false for null or empty
 * strings before applying its own rule.
 */
package com.elsavia.util;

import android.text.TextUtils;

public class Validator {
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // matches needs the whole string to fit the pattern: 11 digits starting with 1. For
        // example, "13800000000" passes and "+8613800000000" fails.
        return phone.matches("[1]\\d{10}");
    }

    public static boolean isValidUsername(String username) {
        if (TextUtils.isEmpty(username)){
            return false;
        }
        // The bounds are inclusive, so 5 and 12 characters pass; the characters themselves are not
        // checked.
        if (username.length() < 5 || username.length() > 12) {
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)){
            return false;
        }
        // The length range is inclusive from 6 to 16; content is not checked.
        if (password.length() < 6 || password.length() > 16) {
            return false;
        }
        return true;
    }
}
