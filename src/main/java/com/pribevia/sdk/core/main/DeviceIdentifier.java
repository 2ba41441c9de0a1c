/*
 * Produces and caches per-install identifiers: random client and device ids built from a UUID
 * hashed twice with MD5, plus the IMEI, Android ID and MAC address read through framework
 * utilities. Every value is stored encrypted with SDKEncrypt in one shared preferences file and
 * decrypted on read. Each getter checks that cache first and only queries the device when nothing
 * is stored. A failed hardware lookup is saved as FAULT_VALUE, which later calls turn into an
 * empty string without asking the device again.
 */
package com.pribevia.sdk.core.main;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.utils.DeviceUtils;
import com.pribevia.sdk.framework.utils.EncryptUtils;
import com.pribevia.sdk.framework.utils.PhoneUtils;
import com.pribevia.sdk.framework.utils.SPUtils;

import java.util.UUID;

/**
 * 设备标识符生成器类
 */
public class DeviceIdentifier {

    /**
     * Starts as "0" and changes only through setChannel; it is never written to preferences, so it
     * goes back to "0" on each process start.
     */
    private static String channel = "0";

    private static final String PREF_NAME = "hdt_device";
    private static final String KEY_DUID = "device_duid";
    private static final String KEY_IMEI = "device_imei";
    private static final String KEY_MAC = "device_mac";
    private static final String KEY_ANDROID_ID = "device_android_id";
    private static final String KEY_ID = "device_id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_OA_ID = "oa_id";
    /**
     * Sentinel stored in place of an identifier that could not be read, so the getters can tell
     * "tried and failed" apart from "never tried" (an empty stored value).
     */
    private static final String FAULT_VALUE = "fault_value";


    /**
     * Created when the class is first loaded, before init runs, so storage does not depend on the
     * context passed to init.
     */
    private static final SPUtils prefs = SPUtils.getInstance(PREF_NAME);
    private Context context;

    private DeviceIdentifier() {
    }

    private static class InstanceHolder {
        private static final DeviceIdentifier INSTANCE = new DeviceIdentifier();
    }

    public static DeviceIdentifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Application application) {
        this.context = application.getApplicationContext();
    }

    /**
     * Returns the stored id, or on first use creates a random one and persists it so later calls
     * return the same value.
     */
    public String getClientId() {
        String clientId = readClientId();
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        clientId = createRandomId();
        saveClientId(clientId);

        return clientId;
    }

    public String getImei() {

        if (FAULT_VALUE.equals(readImei())) {
            return "";
        }
        String savedImei = readImei();
        if (!TextUtils.isEmpty(savedImei)) {
            return savedImei;
        }

        String imei = "";
        if (Build.VERSION.SDK_INT < 29) {
            try {
                String tel = PhoneUtils.getIMEI();
                if (!TextUtils.isEmpty(tel) && !tel.equals("null")) {
                    imei = tel;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returns before anything is saved, so a lookup that throws is retried on the next
                // call. An empty or "null" result, or any call on API 29 and above (where the IMEI
                // is not queried), stores FAULT_VALUE and is never retried.
                return imei;
            }
        }

        if (!TextUtils.isEmpty(imei)) {
            saveImei(imei);
        } else {
            saveImei(FAULT_VALUE);
        }

        return imei;
    }

    public String getAndroidId() {
        if (FAULT_VALUE.equals(readAndroidId())) {
            return "";
        }
        String savedAndroidId = readAndroidId();
        if (!TextUtils.isEmpty(savedAndroidId)) {
            return savedAndroidId;
        }
        String id = DeviceUtils.getAndroidID();
        if (!TextUtils.isEmpty(id)) {
            saveAndroidId(id);
            return id;
        }
        saveAndroidId(FAULT_VALUE);
        return "";
    }

    public String getMacAddress() {
        if (FAULT_VALUE.equals(readMac())) {
            return "";
        }
        String savedMac = readMac();
        if (!TextUtils.isEmpty(savedMac)) {
            return savedMac;
        }
        // Only a value that passes isMacAddress is cached; anything else, including null, is
        // stored as FAULT_VALUE.
        String mac = DeviceUtils.getMacAddress();
        if (isMacAddress(mac)) {
            saveMac(mac);
            return mac;
        }
        saveMac(FAULT_VALUE);
        return "";
    }

    private String readDeviceId() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_ID));
    }

    private void saveDeviceId(String deviceId) {
        prefs.put(KEY_ID, SDKEncrypt.encryptInfo(deviceId));
    }

    /**
     * Uses the same UUID, salt and double-MD5 pipeline as createRandomId but overwrites the stored
     * device id, so every call yields and saves a new 32-character lowercase hex id.
     */
    public String generateDeviceId() {
        String randomId = UUID.randomUUID().toString();
        randomId = md5WithSalt(randomId);
        String md5 = EncryptUtils.encryptMD5ToString(randomId);
        md5 = md5.toLowerCase();
        saveDeviceId(md5);
        return md5;
    }

    private String readClientId() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_CLIENT_ID));
    }

    private void saveClientId(String clientId) {
        prefs.put(KEY_CLIENT_ID, SDKEncrypt.encryptInfo(clientId));
    }

    private String readMac() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_MAC));
    }

    private void saveMac(String mac) {
        prefs.put(KEY_MAC, SDKEncrypt.encryptInfo(mac));
    }

    private String readAndroidId() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_ANDROID_ID));
    }

    private String readDuid() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_DUID));
    }

    private void saveDuid(String duid) {
        prefs.put(KEY_DUID, SDKEncrypt.encryptInfo(duid));
    }

    private void saveAndroidId(String androidId) {
        prefs.put(KEY_ANDROID_ID, SDKEncrypt.encryptInfo(androidId));
    }

    private String readImei() {
        return SDKEncrypt.decryptInfo(prefs.getString(KEY_IMEI));
    }

    private void saveImei(String imei) {
        prefs.put(KEY_IMEI, SDKEncrypt.encryptInfo(imei));
    }


    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        DeviceIdentifier.channel = channel;
    }

    private static boolean isNotZero(String value) {
        boolean flag;
        if (value == null || value.equals("")) {
            flag = false;
            return flag;
        }
        String[] textArray = value.split("");
        flag = false;
        for (String text : textArray) {
            if (!(text.equals("0") || text.equals("-"))) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The suffix is appended before the whole string is reversed, then hashed; for example "ab"
     * becomes "abnorthwind", reversed to "dniwhtronba", before MD5.
     */
    private static String md5WithSalt(String randomId) {
        String s = randomId + "northwind";
        s = new StringBuilder(s).reverse().toString();
        String md5 = EncryptUtils.encryptMD5ToString(s);
        return md5.toLowerCase();
    }


    //匹配MAC地址
    private static boolean isMacAddress(String mac) {
        if (mac == null || mac.equals("")) {
            return false;
        }
        // Needs the whole string to be six two-digit hex groups joined by '-', ',' or ':':
        // "AA:bb:01:23:45:67" passes, while "AABBCC012345" fails.
        String regex = "([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}";
        return mac.matches(regex);
    }


    /**
     * Does not save its result; getClientId is the caller that persists it.
     */
    private String createRandomId() {
        StringBuilder randID = new StringBuilder();
        String id = UUID.randomUUID().toString();
        randID.append(id);
        id = md5WithSalt(randID.toString());
        return EncryptUtils.encryptMD5ToString(id).toLowerCase();
    }
}
