/*
 * Base class only: HttpManager stops its field walk at this class, so nothing declared here is
 * sent.
 */
package com.pribevia.sdk.framework.xutils.http;

/**
 * Base of the request classes. The subclass carries {@code @HttpRequest}; its non-null instance
 * fields (declared in it or in its superclasses below this class) are sent as the form
 * parameters, each under its field name.
 */
public class RequestParams {

    public RequestParams() {
    }
}
