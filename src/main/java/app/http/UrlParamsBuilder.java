/*
 * Builds request URIs by returning the url of the HttpRequest annotation unchanged, adding nothing
 * from RequestParams.
 */
package app.http;

import com.pribevia.sdk.framework.xutils.http.RequestParams;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;
import com.pribevia.sdk.framework.xutils.http.app.DefaultParamsBuilder;

public class UrlParamsBuilder extends DefaultParamsBuilder {
    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable {
        // params is never read here.
        return httpRequest.url();
    }
}
