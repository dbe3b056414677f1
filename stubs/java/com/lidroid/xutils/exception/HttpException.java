/*
 * Stand-in for xUtils' HttpException (no registry serves xUtils): a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * Unlike xUtils' HttpException, no exception code is kept.
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
