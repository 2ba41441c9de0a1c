/*
 * Builds analytics event reports. The three-argument form maps an SDK event name to a short type
 * and attaches the current user's name and id. The four-argument form always reports a pay event
 * and carries extra data and an amount. Both add the device model, OS version and the analytics
 * name and id, then encrypt via BaseParams.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.utils.DeviceUtils;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/Jb5/c8y6DB")
public class EventReportParam extends BaseParams {

    public EventReportParam(String event, String analyticsName, String analyticsId) {
        buildInfo(event, analyticsName, analyticsId);
    }

    private void buildInfo(String event, String analyticsName, String analyticsId) {
        try {
            String eventType = "";
            // Maps sdkActive, sdkReg, sdkLogin and sdkPay to active, reg, login and pay; any other
            // name gives an empty type. A null event throws from the string switch.
            switch (event) {
                case "sdkActive":
                    eventType = "active";
                    break;
                case "sdkReg":
                    eventType = "reg";
                    break;
                case "sdkLogin":
                    eventType = "login";
                    break;
                case "sdkPay":
                    eventType = "pay";
                    break;
                default:
                    eventType = "";
                    break;
            }

            // For activation and unrecognized events a null user is allowed and yields an empty
            // name and id. For sdkReg, sdkLogin and sdkPay the user is read without a check, so
            // one must be set.
            if ("".equals(eventType) || event.equals("sdkActive")) {
                if (SDKData.getSdkUser() == null) {
                    jhJson.put("tgfxwa", "");
                    jhJson.put("azmvf", "");
                } else {
                    jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
                    jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
                }
            } else {
                jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
                jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            }

            jhJson.put("event", eventType);
            // kipdh is sent as an empty string here; other requests in this package put an extra
            // value under the same key.
            jhJson.put("kipdh", "");
            jhJson.put("dhek_", DeviceUtils.getModel());
            jhJson.put("olwve", HdtConstants.OS_VER);
            jhJson.put("atype", analyticsName);
            jhJson.put("atypeid", analyticsId);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Four string arguments select this overload. The event is fixed to pay, and ext and money are
     * passed through unchanged.
     */
    public EventReportParam(String ext, String money, String analyticsName, String analyticsId) {
        buildInfo(ext, money, analyticsName, analyticsId);
    }

    private void buildInfo(String ext, String money, String analyticsName, String analyticsId) {
        try {
            jhJson.put("ext", ext);
            jhJson.put("money", money);
            // Unlike the mapped sdkPay path, this pay path checks the user for null and falls back
            // to empty strings.
            if (SDKData.getSdkUser() == null) {
                jhJson.put("tgfxwa", "");
                jhJson.put("azmvf", "");
            } else {
                jhJson.put("tgfxwa", SDKData.getSdkUser().getUserName());
                jhJson.put("azmvf", SDKData.getSdkUser().getUserId());
            }

            jhJson.put("event", "pay");
            jhJson.put("kipdh", "");
            jhJson.put("dhek_", DeviceUtils.getModel());
            jhJson.put("olwve", HdtConstants.OS_VER);
            jhJson.put("atype", analyticsName);
            jhJson.put("atypeid", analyticsId);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
