/*
 * Ping request with no fields of its own: the constructor only calls encryptGInfo on the inherited
 * jhJson object.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/E3t/Qa3S")
public class PingParams extends BaseParams{
    public PingParams(){
        buildInfo();
    }

    private void buildInfo(){
        encryptGInfo();
    }
}
