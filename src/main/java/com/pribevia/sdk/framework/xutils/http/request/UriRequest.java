/*
 * Immutable holder of one URI string, created per request just before checkResponse; it carries no
 * headers or status.
 */
package com.pribevia.sdk.framework.xutils.http.request;

/**
 * The request as the parser sees it.
 */
public class UriRequest {

    private final String requestUri;

    public UriRequest(String requestUri) {
        this.requestUri = requestUri;
    }

    /**
     * The URL the params builder gave, even when the request was redirected to hdt.server.
     */
    public String getRequestUri() {
        return requestUri;
    }
}
