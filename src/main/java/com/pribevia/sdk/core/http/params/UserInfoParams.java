/*
 * Builds the account request body from the user name and password passed in, then calls
 * encryptGInfo; a JSONException is printed and the object is still constructed.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/HpEK/HR2a")
public class UserInfoParams extends BaseParams {
    public UserInfoParams(String userName,String userPwd){
        buildJunSInfo(userName,userPwd);
    }

    private void buildJunSInfo(String userName,String userPwd){
        try{
            jhJson.put("tgfxwa",userName);
            jhJson.put("igcl",userPwd);
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
