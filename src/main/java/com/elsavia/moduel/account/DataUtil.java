/*
 * Masks phone numbers for display. Longer input keeps only the first three and last four
 * characters, so 13 characters become 3 + "****" + 4.
 */
package com.elsavia.moduel.account;

public class DataUtil {

    /** 13812345678 -> 138****5678; null or shorter than 11 characters is returned as is. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
