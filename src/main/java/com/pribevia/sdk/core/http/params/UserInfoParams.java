package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/HpEK/HR2a")
public class UserInfoParams extends BaseParams {
    public UserInfoParams(String userID,String loginname){
        buildJunSInfo(userID,loginname);
    }

    /**
     * Every params class here puts its fields first and calls encryptGInfo last. Keep that order
     * when adding fields.
     */
    private void buildJunSInfo(String userID,String loginname){
        try{
            jhJson.put("tgfxwa",userID);
            jhJson.put("igcl",loginname);
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
