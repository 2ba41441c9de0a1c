/*
 * Turns an encrypted HTTP response body into an `HdtResponse`. The framework calls `checkResponse`
 * first to record the request's host, and `parse` then uses that host to decrypt the body. The
 * `host` field is the only state the two calls share, so they must run in that order on the same
 * instance. Non-success states are turned into exceptions, so callers only receive successful
 * responses.
 */
package com.pribevia.sdk.core.http;

import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.xutils.http.app.ResponseParser;
import com.pribevia.sdk.framework.xutils.http.request.UriRequest;

import java.lang.reflect.Type;
import java.net.URL;

import org.json.JSONObject;

public class HdtResponseParser implements ResponseParser {

    // Host of the last request, used as the decryption key.
    String host;

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        URL url = new URL(request.getRequestUri());
        host = url.getHost();
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        HdtResponse response = new HdtResponse();
        // All double quotes are removed from the body before decryption, so a body sent as the
        // JSON string "abc" becomes abc.
        String responseData = result.replace("\"", "");
        responseData = SDKEncrypt.decryptDInfo(host, HdtConstants.ENCRYPT_IV, responseData);
        HdtSdkImpl.log.print("response --> " + responseData);
        JSONObject jsonObject = new JSONObject(responseData);
        // Each key that is missing keeps its `HdtResponse` default. A missing state stays 0, which
        // makes the check below throw `ResponseException`.
        if (jsonObject.has(RequestKeys.STATE)) {
            response.state = jsonObject.getInt(RequestKeys.STATE);
        }
        if (jsonObject.has(RequestKeys.DATA)) {
            String data = jsonObject.getString(RequestKeys.DATA);
            // An empty string, "[]" and "\"\"" all count as no data, so `data` stays "".
            if (!TextUtils.isEmpty(data) && !data.equals("[]") && !data.equals("\"\"")){
                response.data = data;
            }
        }
        if (jsonObject.has(RequestKeys.MSG)) {
            response.msg = jsonObject.getString(RequestKeys.MSG);
        }
        // State 2 raises `ApiException` and state 0 raises `ResponseException`, and both carry the
        // filled response. Any other state, for example 1, is returned normally.
        if (response.state == 2) {
            throw new error.ApiException(response);
        }
        if (response.state == 0) {
            throw new error.ResponseException(response);
        }
        return response;
    }
}
