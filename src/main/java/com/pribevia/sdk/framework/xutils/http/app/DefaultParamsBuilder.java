/*
 * Ignores the params object, so field values go only into the form body and never into the URI.
 */
package com.pribevia.sdk.framework.xutils.http.app;

import com.pribevia.sdk.framework.xutils.http.RequestParams;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

/**
 * Uses the annotation's url as it is.
 */
public class DefaultParamsBuilder implements ParamsBuilder {

    /**
     * HttpManager creates it reflectively through this no-arg constructor.
     */
    public DefaultParamsBuilder() {
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable {
        return httpRequest.url();
    }
}
