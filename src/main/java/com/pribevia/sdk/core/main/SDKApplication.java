/*
 * Proxies an Android Application's lifecycle into the SDK. The host calls proxyAttachBaseContext
 * first, which stores the application, loads SDKConfig, PlatformConfig and DebugConfig into static
 * fields, and reflectively creates the ApplicationAdapter delegate. proxyOnCreate then readies the
 * framework, starts the advertising-id and install-referrer lookups, runs initMG if consent was
 * recorded earlier, and copies config values into SDKData before forwarding onCreate.
 * Configuration and terminate callbacks go to the same delegate, and doAfterAgree records consent
 * and runs initMG once if it has not run.
 */
package com.pribevia.sdk.core.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.config.PlatformConfig;
import com.pribevia.sdk.core.main.config.SDKConfig;
import com.pribevia.sdk.core.open.OpenBean;
import com.pribevia.sdk.core.own.AppLifecycleDelegate;
import com.pribevia.sdk.core.platform.ApplicationAdapter;
import com.pribevia.sdk.framework.SDKFramework;
import com.pribevia.sdk.framework.utils.ReflectUtils;
import com.pribevia.sdk.framework.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKApplication{

    private static SDKConfig sdkConfig;
    /**
     * Created in proxyAttachBaseContext; the other proxy methods null-check it, so they do nothing
     * if attach never ran.
     */
    private ApplicationAdapter platformApp;
    private static Application mgApplication;
    private static PlatformConfig platformConfig;
    private static DebugConfig mGDebugConfig;
    /**
     * Set by initMG so doAfterAgree does not initialize twice; proxyOnCreate decides by the stored
     * consent flag instead.
     */
    private static boolean isInitMG = false;
    public static String realFirstActivityName;
    private static boolean isDoPrivacy = true;
    /**
     * Partner ids that isMGPlatform treats as using the built-in delegate.
     */
    private static final String[] MG_PT_ID = {"1"};

    public SDKApplication(){

    }

    /**隐私已向用户解释并同意**/
    public static void doAfterAgree(){
        // The stored flag 1 is what proxyOnCreate checks on later launches to run initMG at
        // startup.
        SDKApplication.setIsDoPrivacy(true);
        SDKData.setIsAgreeDone(1);
        // initMG runs at most once per process from here, and needs proxyAttachBaseContext to have
        // set the application first.
        if(!isInitMG){
            initMG(SDKApplication.getMGAPP());
        }
    }

    /**
     * 优先使用本地文件判断是否开启调试
     * 判断方式：sdcard下有 Mago_Debug.ini文件就开启调试
     * 本地无此文件时，使用配置表开关
     */
    public static boolean isDebugEnabled() {
        //本地ini文件
        if(!TextUtils.isEmpty(SDCardUtils.getSDCardPath())){
            // The file name is appended directly, so the SD card path must end with a separator.
            // If no file is found, mGDebugConfig is used, which proxyAttachBaseContext must
            // already have set.
            String iniPath = SDCardUtils.getSDCardPath() + "Mago_Debug.ini";
            try {
                File file = new File(iniPath);
                if(file.exists()){
                    return true;
                }
            }catch (Exception e){
                // Any exception from the file check falls through to the config switch instead of
                // failing.
                e.printStackTrace();
            }
        }
        //使用配置表开关
        return mGDebugConfig.isEnabled();
    }

    /** 获取google advertising id并赋予SDKData */
    private static void getGoogleAdvertisingID(Context context){
        // The lookup runs only while no advertising id is stored.
        if(TextUtils.isEmpty(SDKData.getGoogleAdid())) {
            Log.e("getGoogleAdvertisingID","advertId：start");
            // getAdvertisingIdInfo blocks, so it runs in doInBackground and the result is stored
            // from onPostExecute on the main thread.
            new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        AdvertisingIdClient.Info info = null;
                        try {
                            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                            e.printStackTrace();
                        }
                        String advertId = null;
                        try {
                            // info stays null when Play services is unavailable or an IOException
                            // occurs, giving a null id.
                            advertId = info != null ? info.getId() : null;
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        Log.e("getGoogleAdvertisingID","advertId：" + advertId);
                        return advertId;
                    }

                    @Override
                    protected void onPostExecute(String advertId) {
                        // A null or empty id is not stored, so the next proxyOnCreate tries again.
                        if(!TextUtils.isEmpty(advertId)){
                            SDKData.setGoogleAdid(advertId);
                        }
                    }
                }.execute();
        }
    }

    public static void initMG(Application application){
        DeviceIdentifier.getInstance().init(application);

        // The log switch follows the same ini-file-or-config rule as isDebugEnabled.
        setLogSwitch(isDebugEnabled());
        isInitMG = true;
    }

    private void installReferrer(Context context){
        // Queried only while no referrer is stored; the result is saved as a JSON string holding
        // the referrer URL and the click and install-begin timestamps in seconds.
        if(TextUtils.isEmpty(SDKData.getGoogleRefer())){
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Only the OK response stores anything; every other code just ends the
                    // connection.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();

                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("referrerUrl", referrerUrl);
                                    obj.put("referrerClickTime", referrerClickTime);
                                    obj.put("appInstallTime", appInstallTime);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                SDKData.setGoogleRefer(obj.toString());
                            }catch (RemoteException e){
                                e.printStackTrace();
                            }
                            break;
                    }
                    // The connection is ended after every setup result, successful or not.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    public static boolean isMGPlatform(){
        // True when the platform class is the open-SDK class or the partner id is in MG_PT_ID;
        // with the current list, partner id "1" gives true and "2" gives false.
        boolean flag = false;
        //read config
        String partId = getSdkConfig().getPartnerId();
        //open sdk
        if(getPlatformConfig().getPlatformClass().equals("com.firemi.sdk.core.open.OpenSDK")){
            return true;
        }
        // partId.equals throws if the config has no partner id, unless the platform class check
        // already returned.
        for(String part : MG_PT_ID){
            if(partId.equals(part)){
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static void setLogSwitch(boolean state){
        SDKData.setLogSwitch(state);
    }

    public void proxyOnCreate(Application application) {
        // The debug flag passed here comes from the ini file or DebugConfig, which needs
        // proxyAttachBaseContext to have run.
        SDKFramework.globalReady(application,isDebugEnabled());
        getGoogleAdvertisingID(application);
        installReferrer(application);

        // Consent from an earlier launch is read from SDKData; on a first launch, initMG waits for
        // doAfterAgree.
        if(SDKData.getIsAgreeDone() == 1){
            initMG(SDKApplication.getMGAPP());
        }

        // Game id, partner id, package id and SDK version are written after cleanSDKData runs.
        SDKData.cleanSDKData();
        SDKData.setSdkGID(getSdkConfig().getGameId());
        SDKData.setSdkPartnerID(getSdkConfig().getPartnerId());
        SDKData.setSdkReferPkg(getSdkConfig().getPkgId());
        SDKData.setSdkVer(HdtConstants.SDK_VERSION);
        // The support contact is copied only when configured, so an empty config value leaves
        // SDKData's value unchanged here.
        if(!TextUtils.isEmpty(getSdkConfig().getKfQQ())){
            SDKData.setKfQQ(getSdkConfig().getKfQQ());
        }
        // onCreate is forwarded to the delegate last, after SDKData holds the config values.
        if (null != platformApp){
            platformApp.onCreate(application);
        }
    }

    public void proxyAttachBaseContext(Application application) {
        // Stored before anything else because initMG and getMGAPP read it later.
        mgApplication = application;

        // SDKData is initialized before the configs load and before isMGPlatform and the delegate
        // run.
        SDKData.init(application);

        setSdkConfig(SDKConfig.init(application));
        setPlatformConfig(PlatformConfig.init(application));
        mGDebugConfig = DebugConfig.create(application);

        // isMGPlatform reads both configs, so they must be set just above.
        if(isMGPlatform()){
            // Built-in platforms get AppLifecycleDelegate with no arguments; others instantiate
            // the class named in PlatformConfig, passing an OpenBean built from both configs.
            platformApp = ReflectUtils.reflect(AppLifecycleDelegate.class).newInstance().get();
        }else{
            platformApp = ReflectUtils.reflect(getPlatformConfig().getAppClass())
                    .newInstance(OpenBean.init(getSdkConfig(),getPlatformConfig())).get();
        }

        // The application itself is passed as both the application and the base context.
        platformApp.attachBaseContext(application, application);
    }

    public void proxyOnConfigurationChanged(Configuration newConfig) {
        if (null != platformApp) {
            platformApp.onConfigurationChanged(newConfig);
        }
    }

    public void proxyOnTerminate() {
        if (null != platformApp) {
            platformApp.onTerminate();
        }
    }

    public static Application getMGAPP() {
        return mgApplication;
    }

    public static PlatformConfig getPlatformConfig() {
        return platformConfig;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static boolean isIsDoPrivacy() {
        return isDoPrivacy;
    }

    public static void setIsDoPrivacy(boolean isDoPrivacy) {
        SDKApplication.isDoPrivacy = isDoPrivacy;
    }

    public static void setPlatformConfig(PlatformConfig platformConfig) {
        SDKApplication.platformConfig = platformConfig;
    }

    public static void setSdkConfig(SDKConfig sdkConfig) {
        SDKApplication.sdkConfig = sdkConfig;
    }
}
