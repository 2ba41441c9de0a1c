package com.pribevia.sdk.core.http.params;

import android.text.TextUtils;

import app.userstore.UserInfo;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/8pFa/n7nT")
public class ChannelLoginParam extends BaseParams {

    public ChannelLoginParam(String userId, UserInfo user) {
        buildInfo(userId, user);
    }

    private void buildInfo(String userId, UserInfo user) {
        try {
            jhJson.put("ujtisc", userId);
            if (user != null && !TextUtils.isEmpty(user.getUserName()))
                jhJson.put("tgfxwa", user.getUserName());
            if (user != null && !TextUtils.isEmpty(user.getUserPwd()))
                jhJson.put("igcl", user.getUserPwd());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChannelLoginParam(String userId, String channelCode, UserInfo user) {
        buildInfo(userId, channelCode, user);
    }

    private void buildInfo(String userId, String channelCode, UserInfo user) {
        try {
            jhJson.put("emyak", channelCode);
            jhJson.put("ujtisc", userId);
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
