/*
 * Builds the request body for a device report: the constructor writes screen size, model, OS
 * version, manufacturer, the current activity's package name, network type, client id, boot count
 * and the caller's action and extra values into the inherited jhJson object, then calls
 * encryptGInfo. The HttpRequest annotation ties the class to its endpoint and URL builder.
 * buildWalletInfo writes wallet codes, package id, URL and install state into the same object as
 * one nested JSON value.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.DeviceIdentifier;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.common.SDKUtils;
import com.pribevia.sdk.framework.utils.DeviceUtils;
import com.pribevia.sdk.framework.utils.ScreenUtils;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/xnrY/Kmc")
public class DeviceInfoParams extends BaseParams{
    public DeviceInfoParams(HashMap<String,String> paramsMap){
        buildInfo(paramsMap);
    }

    private void buildInfo(HashMap<String, String> paramsMap){
        try{
            // Width and height are joined with "x", so a 1080 by 2340 screen gives "1080x2340".
            jhJson.put("resolution", ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
            jhJson.put("dhek_", DeviceUtils.getModel());
            jhJson.put("olwve",HdtConstants.OS_VER);
            jhJson.put("oaqfhxsjz",DeviceUtils.getManufacturer());
            // The brand field reuses the manufacturer value, so both keys carry the same string.
            jhJson.put("brand",DeviceUtils.getManufacturer());
            // getCurrentActivity must return an activity here, because a NullPointerException is
            // not caught by the JSONException handler below.
            jhJson.put("pkgid",HdtSdkImpl.getCurrentActivity().getPackageName());
            jhJson.put("ntype", SDKUtils.getNetWorkTypeName());
            jhJson.put("clientid", DeviceIdentifier.getInstance().getClientId());
            // Appending an empty string sends the boot count as text rather than a number.
            jhJson.put("boot",SDKData.getBootCount()+ "");
            // A missing action or role_extra key leaves that field out, since JSONObject.put with a
            // null value removes the mapping.
            jhJson.put("event",paramsMap.get("action"));
            jhJson.put("ext",paramsMap.get("role_extra"));
            // Runs only after every put above succeeds; if any put throws, the catch skips it.
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void buildWalletInfo(String action){
        try{
            JSONObject json = new JSONObject();
            json.put("oldCode",SDKData.getWalletCode());
            json.put("newCode",SDKData.getWalletUpdateCode());
            json.put("pkgId",SDKData.getPkgid_wallet());
            json.put("url",SDKData.getWalletUrl());
            json.put("isInstall",SDKData.isWalletInstall());
            // The same nested object is stored under both kipdh and ext.
            jhJson.put("kipdh",json);
            jhJson.put("ext",json);
            jhJson.put("event",action);
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
