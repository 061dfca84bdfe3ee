package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng social SDK's error of a sign-in or share.
 */
public class SocializeException extends Exception {

    public SocializeException(String message) {
        super(message);
    }
}
