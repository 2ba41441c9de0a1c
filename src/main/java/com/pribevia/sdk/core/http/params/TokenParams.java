package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/azM/7MRHD")
public class TokenParams extends BaseParams {
    public TokenParams(String type){
        buildJunSInfo(type);
    }

    /**
     * The type is the only field. On JSONException the trace is printed and the object is still
     * constructed.
     */
    private void buildJunSInfo(String type){
        try{
            jhJson.put("ujtisc",type);
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
