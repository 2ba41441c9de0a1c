/*
 * Both methods run on an HTTP pool thread; parse gets the full generic result type, its raw class
 * and the UTF-8 body, and its return value becomes onSuccess's argument.
 */
package com.pribevia.sdk.framework.xutils.http.app;

import com.pribevia.sdk.framework.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Turns a response body into the result class. One instance serves one request:
 * checkResponse runs first, then parse. Whatever either throws reaches the callback's onError.
 */
public interface ResponseParser {
    void checkResponse(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
