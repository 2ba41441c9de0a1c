/*
 * Builds request URLs that carry the SDK's common parameters: partner, game, referrer package, SDK
 * and app versions, and device identifiers. When `login` is true it also adds the current user's
 * id, name and token. `buildUrl` appends these as plain query pairs. `buildEncryptedUrl` also adds
 * role and server fields, joins everything into one string, encrypts it with the URL's host, and
 * sends it as a single query value next to a fixed source flag. Both read global state from
 * `SDKData`, `DeviceIdentifier` and the current activity, so that state must be set before they
 * are called.
 */
package com.pribevia.sdk.core.http;

import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.DeviceIdentifier;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.utils.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    // The common parameters are encrypted with the request host and sent as one query value.
    public static String buildEncryptedUrl(String url, boolean login) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        params.put(RequestKeys.PARTNER_ID, SDKData.getSdkPartnerID());
        params.put(RequestKeys.GAME_ID, SDKData.getSdkGID());
        params.put(RequestKeys.REFER_PKG, SDKData.getSdkReferPkg());
        params.put(RequestKeys.SDK_VER, SDKData.getSdkVer());
        // The app version is looked up through the current activity's package name, so this needs
        // an activity to be current.
        params.put(RequestKeys.APP_VERSION, AppUtils.getAppVersionName(HdtSdkImpl.getCurrentActivity().getPackageName()));
        params.put(RequestKeys.DUID, SDKData.getDuid());
        params.put(RequestKeys.MAC, DeviceIdentifier.getInstance().getMacAddress());
        params.put(RequestKeys.IMEI, DeviceIdentifier.getInstance().getImei());
        params.put(RequestKeys.GAME_ROLE_NAME, SDKData.getGameRoleName());
        params.put(RequestKeys.GAME_ROLE_LEVEL, SDKData.getGameRoleLevel());
        params.put(RequestKeys.GAME_SERVER_NAME, SDKData.getGameServerName());
        params.put(RequestKeys.GAME_ROLE_ID, SDKData.getGameRoleId());
        params.put(RequestKeys.GAME_SERVER_ID, SDKData.getGameServerId());
        // With `login` true, `SDKData.getSdkUser()` is called three times and must return a user.
        if (login) {
            params.put(RequestKeys.USER_ID, SDKData.getSdkUser().getUserId());
            params.put(RequestKeys.USER_NAME, SDKData.getSdkUser().getUserName());
            params.put(RequestKeys.USER_TOKEN, SDKData.getSdkUser().getUserToken());
        }

        String encryptParam = "";
        try {
            URL requestUrl = new URL(url);
            headers.put("source", "1");
            // The key is the host of the target URL, for example api.sdk.example for every
            // `ApiUrls` endpoint. This is the same host that `HdtResponseParser` records to
            // decrypt the reply.
            encryptParam = SDKEncrypt.encryptDInfo(requestUrl.getHost(), HdtConstants.ENCRYPT_IV, joinParams(params));
            // `appendQuery` writes values exactly as given, so the encrypted string goes into the
            // query unchanged.
            headers.put("maiteng", encryptParam);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return appendQuery(url, headers);
    }

    /**
     * Joins every map entry as key=value separated by "&" and appends the result after "?". A null
     * map returns the URL unchanged. The order follows `HashMap` iteration, so `{a=1, b=2}` may
     * give url?a=1&b=2 or url?b=2&a=1.
     */
    public static String appendQuery(String url, HashMap<String, String> params) {
        String query = "";
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append(key)
                        .append("=")
                        .append(value)
                        .append("&");
            }

            String tmpStr = builder.toString();
            // Cutting at the last "&" removes the separator left after the final pair, so
            // "a=1&b=2&" becomes "a=1&b=2".
            query = tmpStr.substring(0,
                    tmpStr.lastIndexOf("&"));

        }

        if (!TextUtils.isEmpty(query)) {
            url += "?" + query;
        }
        return url;
    }

    /**
     * Builds the same key=value&key=value string as `appendQuery` but without a URL.
     * `buildEncryptedUrl` encrypts this string. A null map gives "".
     */
    public static String joinParams(HashMap<String, String> params) {
        String query = "";
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append(key)
                        .append("=")
                        .append(value)
                        .append("&");
            }

            String tmpStr = builder.toString();
            query = tmpStr.substring(0,
                    tmpStr.lastIndexOf("&"));

        }
        return query;
    }

    /**
     * The plain counterpart of `buildEncryptedUrl`. It sends no role or server fields, applies no
     * encryption, and appends each parameter directly as its own query pair.
     */
    public static String buildUrl(String url, boolean login) {
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestKeys.PARTNER_ID, SDKData.getSdkPartnerID());
        params.put(RequestKeys.GAME_ID, SDKData.getSdkGID());
        params.put(RequestKeys.REFER_PKG, SDKData.getSdkReferPkg());
        params.put(RequestKeys.SDK_VER, SDKData.getSdkVer());
        params.put(RequestKeys.APP_VERSION, AppUtils.getAppVersionName(HdtSdkImpl.getCurrentActivity().getPackageName()));
        params.put(RequestKeys.DUID, SDKData.getDuid());
        params.put(RequestKeys.MAC, DeviceIdentifier.getInstance().getMacAddress());
        params.put(RequestKeys.IMEI, DeviceIdentifier.getInstance().getImei());
        if (login) {
            params.put(RequestKeys.USER_ID, SDKData.getSdkUser().getUserId());
            params.put(RequestKeys.USER_NAME, SDKData.getSdkUser().getUserName());
            params.put(RequestKeys.USER_TOKEN, SDKData.getSdkUser().getUserToken());
        }

        return appendQuery(url, params);
    }
}
