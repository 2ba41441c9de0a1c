/*
 * Builds a session request by placing a user name and password next to the common fields, then
 * encrypting through BaseParams; a null argument leaves its key out of the JSON.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/Xff/Xzt")
public class UserSessionParam extends BaseParams {

    public UserSessionParam(String userName, String userPwd) {
        buildJunSInfo(userName, userPwd);
    }

    private void buildJunSInfo(String userName, String userPwd) {
        try {
            jhJson.put("tgfxwa", userName);
            jhJson.put("igcl", userPwd);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
