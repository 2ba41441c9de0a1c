/*
 * Builds the body of a registration request. The constructor puts both credentials into the
 * inherited jhJson and then calls encryptGInfo; the endpoint and the URL builder come from the
 * HttpRequest annotation.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * Registers a new account with the given name and password. The reply carries the new user in
 * the same form as a login reply.
 */
@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/Reg/nW8a")
public class RegisterParams extends BaseParams {

    public RegisterParams(String userName, String userPwd) {
        buildInfo(userName, userPwd);
    }

    private void buildInfo(String userName, String userPwd) {
        try {
            jhJson.put("tgfxwa", userName);
            jhJson.put("igcl", userPwd);
            // Runs after both puts, so it works on the completed JSON. A null name or password
            // removes its key instead of throwing.
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
