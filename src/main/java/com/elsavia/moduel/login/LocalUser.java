/*
 * One saved account as stored by UserStore; a field missing from storage reads back as null.
 */
package com.elsavia.moduel.login;

/**
 * An account saved on the device for one-tap login. password is the hash (CryptoUtils.encrypt).
 */
public class LocalUser {
    public String userName;
    public String password;
    public String token;
    public String uid;
}
