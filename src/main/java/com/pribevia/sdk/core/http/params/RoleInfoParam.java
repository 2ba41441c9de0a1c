/*
 * Builds a role info request carrying the signed-in user's name, id and token, plus server and
 * role details when a map is given.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/eZJh/bcZC")
public class RoleInfoParam extends BaseParams {

    public RoleInfoParam(HashMap<String, String> mParams) {
        buildJunSInfo(mParams);
    }

    private void buildJunSInfo(HashMap<String, String> mParams) {
        try {
            // A null map sends only the user fields. Otherwise six map entries are added, and any
            // missing entry leaves its key out because put removes keys that are given null.
            if (mParams == null) {
                jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
                jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
                jhJson.put("buihc", SDKData.getSdkUser().getUserToken());
            } else {
                jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
                jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
                jhJson.put("buihc", SDKData.getSdkUser().getUserToken());
                jhJson.put("jieznslmb", mParams.get("server_id"));
                jhJson.put("tbpg_mhv", mParams.get("server_name"));
                jhJson.put("vu_bmfzkci", mParams.get("role_id"));
                jhJson.put("xsf_v", mParams.get("role_name"));
                jhJson.put("_jocqfmn", mParams.get("role_level"));
                // role_extra travels under kipdh, the key other requests use for their extra
                // value.
                jhJson.put("kipdh", mParams.get("role_extra"));
            }
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
