/*
 * Builds the login request body from the stored SDK user's name and token plus the caller's type
 * and access token, then calls encryptGInfo.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/pTdNN/WmCwA4")
public class LoginInfoParams extends BaseParams{
    public LoginInfoParams(String type,String accessToken){
        buildInfo(type,accessToken);
    }
    private void buildInfo(String type,String accessToken){
        try{
            // getSdkUser is not null-checked here, so a user must be stored before this is
            // constructed.
            jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
            jhJson.put("buihc",SDKData.getSdkUser().getUserToken());
            jhJson.put("ujtisc",type);
            jhJson.put("emyak",accessToken);
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
