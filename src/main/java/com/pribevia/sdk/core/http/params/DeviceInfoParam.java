/*
 * Builds the device report request. It adds model, OS version, manufacturer, package name, network
 * type, operator, deep-link value, client id and a first-install flag to the common fields, and
 * takes b_cko out before encryption.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.DeviceIdentifier;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.common.SDKUtils;
import com.pribevia.sdk.framework.utils.DeviceUtils;
import com.pribevia.sdk.framework.utils.NetworkUtils;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/KFDw/N8hy5")
public class DeviceInfoParam extends BaseParams {

    public DeviceInfoParam() {
        buildGInfo();
    }

    private void buildGInfo() {
        try {
            jhJson.put("dhek_", DeviceUtils.getModel());
            jhJson.put("olwve", HdtConstants.OS_VER);
            jhJson.put("oaqfhxsjz", DeviceUtils.getManufacturer());
            // The package name comes from the current activity, the same source BaseParams uses
            // for the version name.
            jhJson.put("pkgid", HdtSdkImpl.getCurrentActivity().getPackageName());
            jhJson.put("ntype", SDKUtils.getNetWorkTypeName());
            jhJson.put("net", NetworkUtils.getNetworkOperatorName());
            jhJson.put("ext", SDKData.getDeepLinkValue());
            jhJson.put("clientid", DeviceIdentifier.getInstance().getClientId());
            // install is "1" when getSdkFirstActive is true and "0" otherwise, always sent as a
            // string.
            if (SDKData.getSdkFirstActive()) {
                jhJson.put("install", "1");
            } else {
                jhJson.put("install", "0");
            }
            // this request is sent without b_cko
            if (jhJson.has("b_cko"))
                jhJson.remove("b_cko");
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base serializer so b_cko stays out of any text produced from jhJson. This
     * includes the text encryptGInfo encrypts, because that call reaches this override.
     */
    @Override
    String getInfo() {
        if (jhJson == null)
            return "";
        if (jhJson.has("b_cko"))
            jhJson.remove("b_cko");
        return jhJson.toString();
    }
}
