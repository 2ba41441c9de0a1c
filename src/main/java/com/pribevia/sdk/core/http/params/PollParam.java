/*
 * Builds a poll request from the signed-in user, the game server and role details stored in
 * SDKData, and the poll time.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/PDEj8/i4Bn3")
public class PollParam extends BaseParams {

    public PollParam(int pollTime) {
        buildInfo(pollTime);
    }

    private void buildInfo(int pollTime) {
        try {
            // The user's fields are read without a null check, so a user must be set in SDKData
            // before construction.
            jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
            jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            jhJson.put("buihc", SDKData.getSdkUser().getUserToken());
            // pollTime is stored as a JSON number, whereas most other values in this package are
            // strings.
            jhJson.put("polltime", pollTime);
            jhJson.put("jieznslmb", SDKData.getGameServerId());
            jhJson.put("tbpg_mhv", SDKData.getGameServerName());
            jhJson.put("vu_bmfzkci", SDKData.getGameRoleId());
            jhJson.put("xsf_v", SDKData.getGameRoleName());
            jhJson.put("_jocqfmn", SDKData.getGameRoleLevel());

            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
