/*
 * Stand-in for xUtils' RequestParams (no registry serves xUtils): the content type and body of a
 * request. Only the members this app calls.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    private String contentType;
    private HttpEntity entity;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBodyEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
