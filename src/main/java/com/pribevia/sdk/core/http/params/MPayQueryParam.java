/*
 * Builds a query for the current MPay order. It sends the signed-in user's token, id, name and
 * password, together with the order id kept in SDKData.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/Akdh/tTjYC")
public class MPayQueryParam extends BaseParams {

    public MPayQueryParam() {
        buildInfo();
    }

    private void buildInfo() {
        try {
            // Every user value here comes from SDKData.getSdkUser() without a null check, so a
            // user must be set before construction.
            jhJson.put("buihc", SDKData.getSdkUser().getUserToken());
            jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
            jhJson.put("cedanogyq", SDKData.getCurrentMPayOrder());
            jhJson.put("igcl", SDKData.getSdkUser().getUserPwd());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
