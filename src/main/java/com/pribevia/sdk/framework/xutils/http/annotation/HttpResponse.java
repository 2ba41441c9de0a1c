/*
 * Runtime-retained annotation read from the raw class of the callback's result type; a new parser
 * is created for each request through its no-arg constructor.
 */
package com.pribevia.sdk.framework.xutils.http.annotation;

import com.pribevia.sdk.framework.xutils.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a result class with the parser that builds it from the response body.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpResponse {
    Class<? extends ResponseParser> parser();
}
