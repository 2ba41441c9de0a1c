/*
 * Runtime-retained annotation looked up on the params class or its superclasses; url goes to the
 * builder, which decides the final URI.
 */
package com.pribevia.sdk.framework.xutils.http.annotation;

import com.pribevia.sdk.framework.xutils.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a RequestParams class with its URL and the builder that turns it into the request URI.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {
    String url();

    /**
     * Instantiated through its no-arg constructor on each request.
     */
    Class<? extends ParamsBuilder> builder();
}
