/*
 * Stand-in for xUtils' ResponseInfo (no registry serves xUtils): the body of a response.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
