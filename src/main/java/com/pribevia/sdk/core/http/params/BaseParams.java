/*
 * Builds the shared request body for every parameter class in this package. The constructor fills
 * jhJson with partner, game, package, version, device and timestamp entries; subclasses then add
 * their own keys in their constructors and finish by calling encryptGInfo or encryptSPInfo, which
 * turn the JSON text into QSwjJHTE. After that call jhJson is null, so every put and any buildSign
 * or buildActiveSign call must come before it. getInfo is the single point where the JSON becomes
 * text, and subclasses override it to drop keys.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.DeviceIdentifier;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.own.pay.WalletPay;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.utils.AppUtils;
import com.pribevia.sdk.framework.utils.EncryptUtils;
import com.pribevia.sdk.framework.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParams extends RequestParams {

    /**
     * Working payload. It is non-null from construction until an encrypt method runs, and it is
     * package-private so subclasses write into it directly.
     */
    JSONObject jhJson = null;
    // the field name is sent as the request parameter name
    String QSwjJHTE = null;

    /**
     * Java runs this before any subclass constructor body because super() is called first, so
     * subclass builders always find the common keys already present.
     */
    BaseParams() {
        buildCommon();
    }

    private void buildCommon() {
        jhJson = new JSONObject();
        try {
            jhJson.put("xuqmil_", SDKData.getSdkPartnerID());
            jhJson.put("kwz_", SDKData.getSdkGID());
            jhJson.put("kobdm", SDKData.getSdkReferPkg());
            jhJson.put("j_l", AppUtils.getAppVersionName(HdtSdkImpl.getCurrentActivity().getPackageName()));
            jhJson.put("kmuzi_aw", HdtConstants.SDK_VERSION);
            // Seconds since the epoch, stored as a string; for example 1234567890123 ms becomes
            // "1234567890". Both sign builders read this stored value back, so a signature always
            // matches the timestamp that is sent.
            long time = System.currentTimeMillis() / 1000;
            jhJson.put("time", String.valueOf(time));
            jhJson.put("b_cko", SDKData.getDuid());
            jhJson.put("mac", DeviceIdentifier.getInstance().getMacAddress());
            jhJson.put("imei", DeviceIdentifier.getInstance().getImei());
            jhJson.put("androidid", DeviceIdentifier.getInstance().getAndroidId());
            jhJson.put("language", "zh-Hant");
            // idfa and idfv are always empty strings here, and android is always the number 1.
            jhJson.put("idfa", "");
            jhJson.put("idfv", "");
            jhJson.put("android", 1);
            // afid is present only when the switch is on; otherwise the key is absent rather than
            // empty.
            if (SDKData.isAFSwitch()) {
                jhJson.put("afid", SDKData.getAfID());
            }
            jhJson.put("byeij", SDKData.getGoogleAdid());
            jhJson.put("mod", DeviceIdentifier.getChannel());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Concatenates the partner id, game id, refer package, app version, SDK version, stored time
     * and app key with no separators. It digests the result with encryptMD5ToString and lowercases
     * it, and returns "" if time cannot be read. Unlike buildSign it leaves out getDuid.
     */
    String buildActiveSign() {
        try {
            String sourceStr = SDKData.getSdkPartnerID() + SDKData.getSdkGID() + SDKData.getSdkReferPkg() + AppUtils.getAppVersionName(HdtSdkImpl.getCurrentActivity().getPackageName()) + HdtConstants.SDK_VERSION + jhJson.getString("time") + SDKData.getSdkAppKey();
            String encryptStr = EncryptUtils.encryptMD5ToString(sourceStr);
            return encryptStr.toLowerCase();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same digest as buildActiveSign, but with getDuid after the refer package and any extra
     * strings appended in argument order. A null array appends nothing; a null element appends the
     * text "null", as StringBuilder does.
     */
    String buildSign(String... otherParam) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(SDKData.getSdkPartnerID());
            sb.append(SDKData.getSdkGID());
            sb.append(SDKData.getSdkReferPkg());
            sb.append(SDKData.getDuid());
            sb.append(AppUtils.getAppVersionName(HdtSdkImpl.getCurrentActivity().getPackageName()));
            sb.append(HdtConstants.SDK_VERSION);
            sb.append(jhJson.getString("time"));
            sb.append(SDKData.getSdkAppKey());
            if (otherParam != null) {
                for (String str : otherParam) {
                    sb.append(str);
                }
            }
            String ret = EncryptUtils.encryptMD5ToString(sb.toString());
            return ret.toLowerCase();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encrypts the current getInfo text with the fixed key and IV, logs the result and drops
     * jhJson. Because getInfo is virtual, subclass overrides decide what gets encrypted. A second
     * call would encrypt the "" returned for a null jhJson.
     */
    void encryptGInfo() {
        QSwjJHTE = SDKEncrypt.encryptDInfo(HdtConstants.ENCRYPT_KEY, HdtConstants.ENCRYPT_IV, getInfo());
        HdtSdkImpl.log.print("request --> " + QSwjJHTE);
        jhJson = null;
    }

    void encryptSPInfo() {
        // Exposes the unencrypted JSON through the static WalletPay.payParam before encrypting.
        // getInfo is called twice here and yields the same text both times, since nothing changes
        // in between.
        WalletPay.payParam = getInfo();
        QSwjJHTE = SDKEncrypt.encryptDInfo(HdtConstants.ENCRYPT_KEY, HdtConstants.ENCRYPT_IV, getInfo());
        HdtSdkImpl.log.print("request --> " + QSwjJHTE);
        jhJson = null;
    }

    String getInfo() {
        // Returns "" once an encrypt method has cleared jhJson.
        if (jhJson == null)
            return "";
        return jhJson.toString();
    }
}
