// Stand-in for easyapp's BizServiceException (not served by any registry): a checked exception
// for business errors.
package com.myideaway.easyapp.core.lib.exception;

public class BizServiceException extends Exception {
    public BizServiceException() {
    }

    public BizServiceException(String message) {
        super(message);
    }
}
