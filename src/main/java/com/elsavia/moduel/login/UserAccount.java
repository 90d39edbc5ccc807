/*
 * Holds the profile fields of the logged-in account as strings; getGender turns the gender string
 * into an int.
 */
package com.elsavia.moduel.login;

import android.text.TextUtils;

/**
 * Profile of the logged-in account. phone is already masked; gender is "0", "1" or "2".
 */
public class UserAccount {
    public String phone;
    public String nickname;
    public String gender;

    /** The gender as a number; 0 when unset or not a number. */
    public int getGender() {
        if (TextUtils.isEmpty(gender)) {
            return 0;
        }
        try {
            // The value is trimmed first, so " 2 " gives 2. "x", or a value outside the int range,
            // hits the catch and gives 0.
            return Integer.parseInt(gender.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
