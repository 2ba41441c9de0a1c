/*
 * Called on an HTTP pool thread; anything it throws ends the request and is passed to the
 * callback's onError.
 */
package com.pribevia.sdk.framework.xutils.http.app;

import com.pribevia.sdk.framework.xutils.http.RequestParams;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

/**
 * Builds the request URI of a RequestParams class. Implementations need a no-arg constructor:
 * a new one is created for every request.
 */
public interface ParamsBuilder {
    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;
}
