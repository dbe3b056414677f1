/*
 * Stand-in for xUtils' HttpRequest (no registry serves xUtils): only its method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * xUtils also lists PUT, DELETE and other methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
