package com.aliyun.ams.tyid;

/**
 * Thrown when the account service can't be had or a call gives no result.
 */
public class TYIDException extends Exception {

    private static final long serialVersionUID = 1L;

    public TYIDException() {
    }

    public TYIDException(String message) {
        super(message);
    }

    public TYIDException(Throwable cause) {
        super(cause);
    }
}
