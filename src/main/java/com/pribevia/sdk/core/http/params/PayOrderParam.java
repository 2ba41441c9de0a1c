/*
 * Builds the pay order request from the caller's map and the signed-in user's token, id and name.
 * It finishes with encryptSPInfo rather than encryptGInfo, so the plain JSON also ends up in
 * WalletPay.payParam.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/iTD47/hT2Q")
public class PayOrderParam extends BaseParams {

    public PayOrderParam(HashMap<String, String> mParams) {
        buildInfo(mParams);
    }

    private void buildInfo(HashMap<String, String> mParams) {
        try {
            // Keys absent from the map yield null and are left out of the request. Unlike the
            // detail request, this one carries payMOrderId and payWay but no role name or order
            // name.
            jhJson.put("odqplkjyr", mParams.get("payOrderId"));
            jhJson.put("jieznslmb", mParams.get("payServerId"));
            jhJson.put("tbpg_mhv", mParams.get("payServerName"));
            jhJson.put("kipdh", mParams.get("payExt"));
            jhJson.put("vu_bmfzkci", mParams.get("payRoleId"));
            jhJson.put("_jocqfmn", mParams.get("payRoleLevel"));
            jhJson.put("vbk_fopgu", mParams.get("payMoney"));
            jhJson.put("ws_fyx", mParams.get("payMOrderId"));
            jhJson.put("htje_sb", mParams.get("payWay"));
            jhJson.put("buihc", SDKData.getSdkUser().getUserToken());
            jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
            jhJson.put("yopx", mParams.get("goodsId"));
            // This must stay the last step, because encryptSPInfo serializes the JSON and then
            // clears jhJson.
            encryptSPInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
