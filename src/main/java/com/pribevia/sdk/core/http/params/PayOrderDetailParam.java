/*
 * Builds an order detail request. It copies fixed entries of the caller's map into jhJson under
 * the request's keys, adds the signed-in user's id and name, and encrypts the result via
 * BaseParams.
 */
package com.pribevia.sdk.core.http.params;

import android.text.TextUtils;

import app.userstore.UserInfo;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/h6Y/yj8jW")
public class PayOrderDetailParam extends BaseParams {

    public PayOrderDetailParam(HashMap<String, String> paramsMap) {
        buildInfo(paramsMap);
    }

    private void buildInfo(HashMap<String, String> paramsMap) {
        try {
            // Each value is looked up by a fixed map key. A missing key gives null, and
            // JSONObject.put then leaves that request key out instead of failing. The map itself
            // must be non-null.
            jhJson.put("odqplkjyr", paramsMap.get("payOrderId"));
            jhJson.put("jieznslmb", paramsMap.get("payServerId"));
            jhJson.put("tbpg_mhv", paramsMap.get("payServerName"));
            jhJson.put("kipdh", paramsMap.get("payExt"));
            jhJson.put("vu_bmfzkci", paramsMap.get("payRoleId"));
            jhJson.put("xsf_v", paramsMap.get("payRoleName"));
            jhJson.put("_jocqfmn", paramsMap.get("payRoleLevel"));
            // payMoney is written under two request keys, hgqtywczbs and vbk_fopgu, so both carry
            // the same amount.
            jhJson.put("hgqtywczbs", paramsMap.get("payMoney"));
            jhJson.put("vbk_fopgu", paramsMap.get("payMoney"));
            jhJson.put("yopx", paramsMap.get("goodsId"));
            jhJson.put("ojkmbn", paramsMap.get("payOrderName"));
            jhJson.put("easddlcv", paramsMap.get("payGoodsType"));
            // The user fields come from SDKData rather than the map, so a user must be set there.
            jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
