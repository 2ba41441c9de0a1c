/*
 * Builds a channel login request from a login type, an optional channel code and optional stored
 * credentials, then encrypts it through BaseParams.
 */
package com.pribevia.sdk.core.http.params;

import android.text.TextUtils;

import app.userstore.UserInfo;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/8pFa/n7nT")
public class ChannelLoginParam extends BaseParams {

    public ChannelLoginParam(String type, UserInfo user) {
        buildInfo(type, user);
    }

    /**
     * User name and password are added only when the user is non-null and the value is non-empty,
     * so a missing credential means an absent key, not an empty one.
     */
    private void buildInfo(String type, UserInfo user) {
        try {
            jhJson.put("ujtisc", type);
            if (user != null && !TextUtils.isEmpty(user.getUserName()))
                jhJson.put("tgfxwa", user.getUserName());
            if (user != null && !TextUtils.isEmpty(user.getUserPwd()))
                jhJson.put("igcl", user.getUserPwd());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChannelLoginParam(String type, String channelCode, UserInfo user) {
        buildInfo(type, channelCode, user);
    }

    /**
     * Same as the two-argument form, plus the channel code under emyak. A null type or code leaves
     * that key out, since JSONObject.put removes a key that is given null.
     */
    private void buildInfo(String type, String channelCode, UserInfo user) {
        try {
            jhJson.put("emyak", channelCode);
            jhJson.put("ujtisc", type);
            if (user != null && !TextUtils.isEmpty(user.getUserName()))
                jhJson.put("tgfxwa", user.getUserName());
            if (user != null && !TextUtils.isEmpty(user.getUserPwd()))
                jhJson.put("igcl", user.getUserPwd());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
