/*
 * Keeps the SDK's shared state in two tiers. Values that must survive restarts go through an
 * SPUtils store opened on the preference file named by SDK_SP_FILE. Session values live in static
 * fields that last only as long as the process. init must be called with a Context before any
 * method that touches SP_UTILS, because that field stays null until then and every persisted
 * getter or setter dereferences it. Sensitive persisted strings pass through
 * SDKEncrypt.encryptInfo on write and decryptInfo on read, while flags, counters and some records
 * are stored as given. cleanSDKData and cleanUserData reset parts of the session tier, and nothing
 * here removes persisted entries.
 */
package com.pribevia.sdk.core.main;

import android.content.Context;

import com.pribevia.sdk.core.own.OwnSdk;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.utils.SPUtils;

import app.userstore.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one copy of this state, and nothing
 * here ever creates an instance.
 */
public class SDKData {

    /**
     * Public, so code may assign it directly, but only setFloatWindowData also triggers the
     * floating-window manager refresh.
     */
    public static String floatWindowData;
    /**
     * Null until init runs, so any persisted accessor called earlier fails with a
     * NullPointerException.
     */
    private static SPUtils SP_UTILS;
    private static boolean afSwitch = false, mRdPayReportSwitch = false;
    private static String sdkGID, sdkAppKey, sdkPartnerID, sdkReferPkg, sdkVer;
    private static UserInfo user;
    private static boolean sdkUserIsVerify, isDoLogout = false, walletMust, walletInstall = false;
    private static String uBindMobile, uBindIdCard, uBindIdName;
    private static String gameRoleId, gameRoleName, gameRoleLevel, gameServerId, gameServerName, gameBalance, gameVip, gamePartyName, gameExt, gameCreateTime, gameUpTime, gameLastRoleName;
    private static String gameRoleGender, gameRoleProfession, gameRoleFightValue;
    /**
     * Holds -1 until setSdkUserIsAdult is called, and cleanSDKData leaves it unchanged.
     */
    private static int userIsAdult = -1;
    private static String privacyAgreement, userAgreement;//用户协议和隐私协议

    /**
     * Both start at 1 and change only through their setters, and neither is reset by cleanSDKData.
     */
    private static int walletCode = 1, walletUpdateCode = 1;
    private static String walletDownloadUrl;

    private static String privacyUrl, noticeUrl, serviceUrl, accountUrl, userFindPwd;
    /**
     * These start as empty strings rather than null, so their getters return "" before any setter
     * runs.
     */
    private static String adsAppKey = "";
    private static String wat_title = "", wat_content = "";

    private static String pUserId, pNickName, pUserName, pkgid_wallet, voucherUrl, giftUrl, currentMPayPrice, currentMPayOrder;
    private static String authBeat, authUrl;
    private static String kfQQ, kf;
    /**
     * Lives only in memory and starts at 1 each process. It is separate from the persisted
     * SDK_APP_BOOT entry, which getSdkAppBoot also reads with a fallback of 1.
     */
    private static int bootCount = 1;
    /**
     * Starts at -1 and changes only through setInitState.
     */
    private static int initState = -1;
    private static boolean logSwitch = false;
    private static String afID;

    /**
     * 悬浮球
     */
    private static final String FW_LAST_X = "fw_last_x";
    /**
     * These strings are keys inside the preference file. Renaming one leaves data already stored
     * under the old name unreachable by the accessors below.
     */
    private static final String FW_LAST_Y = "fw_last_y";
    private static final String FW_SWITCH_STATUS = "fw_switch_status";
    private static final String FW_GAME_SWITCH_STATUS = "fw_game_switch_status";


    /**
     * 游客登录
     */
    private static final String RANDOM_USER_NAME = "random_user_name";
    private static final String RANDOM_USER_PWD = "random_user_pwd";
    private static final String GUEST_LOGIN_SWITCH_STATUS = "guest_switch_status";
    private static final String USER_RECORD = "user_record";
    private static final String FACEBOOK_USER_RECORD = "facebook_user_list";
    private static final String GOOGLE_USER_RECORD = "google_user_list";
    private static final String USER_LAST_LOGIN = "user_last_login";


    /**
     * 用户数据
     */
    private static final String DUID = "deviceId";
    private static final String GOOGLE_ADID = "AdvertisingID";
    private static final String GOOGLE_REFER = "google_refer";
    private static final String USER_STORE_STATE = "user_store_where";
    private static final String VISITOR_DATA = "visitor_data";
    private static final String SDK_APP_BOOT = "sdk_app_boot";
    private static final String IS_AGREE_DONE = "is_agree_done";
    private static final String UPDATE_APK_PATH = "update_apk_path";
    private static final String UPDATE_APK_VERSION = "update_apk_version";
    /**
     * Names the preference file itself rather than a key. Changing it makes init open a different
     * file, so every persisted value would read as absent.
     */
    private static final String SDK_SP_FILE = "hdt_sdk";
    private static final String SDK_FIRST_ACTIVE = "sdk_first_active";
    private static final String SDK_DEEPLINK_VALUE = "sdk_deeplink_value";


    /**
     * Must run before any persisted accessor. A later call reassigns SP_UTILS to whatever
     * SPUtils.getInstance returns for the same file name.
     */
    public static void init(Context context) {
        SP_UTILS = SPUtils.getInstance(context, SDK_SP_FILE);
    }

    public static void setDuid(String value) {
        // The value is encrypted before storing, so this key must only be written here and read
        // through getDuid, which applies decryptInfo.
        SP_UTILS.put(DUID, SDKEncrypt.encryptInfo(value));
    }

    public static String getDuid(){
        // No fallback is passed to getString, so the result for a missing key depends on SPUtils
        // and decryptInfo rather than on this class.
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(DUID));
    }

    public static void setGoogleAdid(String value) {
        SP_UTILS.put(GOOGLE_ADID, value);
    }

    public static String getGoogleAdid() {
        // Passes "" as the fallback, so a first run returns an empty string. The advertising ID is
        // stored as given, without encryption.
        return SP_UTILS.getString(GOOGLE_ADID, "");
    }

    public static void setGoogleRefer(String value) {
        SP_UTILS.put(GOOGLE_REFER, value);
    }

    public static String getGoogleRefer() {
        return SP_UTILS.getString(GOOGLE_REFER, "");
    }

    public static void setUserStoreState(int value) {
        SP_UTILS.put(USER_STORE_STATE, value);
    }

    public static int getUserStoreState()
    {
        // Falls back to 0 when nothing has been stored yet.
        return  SP_UTILS.getInt(USER_STORE_STATE,0);
    }

    public static void setVisitor(String value) {
        SP_UTILS.put(VISITOR_DATA, SDKEncrypt.encryptInfo(value));
    }

    public static String getVisitor() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(VISITOR_DATA));
    }

    public static void setSdkAppBoot(int isBoot)
    {
        SP_UTILS.put(SDK_APP_BOOT,isBoot);
    }

    public static int getSdkAppBoot()
    {
        // Falls back to 1, so a fresh install reads 1 until setSdkAppBoot writes another value.
        return SP_UTILS.getInt(SDK_APP_BOOT,1);
    }

    public static void setIsAgreeDone(int isAgree)
    {
        SP_UTILS.put(IS_AGREE_DONE,isAgree);
    }

    public static int getIsAgreeDone()
    {
        // Falls back to 0 until setIsAgreeDone writes a value.
        return SP_UTILS.getInt(IS_AGREE_DONE,0);
    }

    public static void setUpdateApkPath(String value) {
        // The path is stored encrypted, and getUpdateApkPath decrypts it, so both sides must go
        // through SDKEncrypt.
        SP_UTILS.put(UPDATE_APK_PATH, SDKEncrypt.encryptInfo(value));
    }

    public static String getUpdateApkPath() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(UPDATE_APK_PATH));
    }

    public static void setUpdateApkVersion(String value) {
        SP_UTILS.put(UPDATE_APK_VERSION, SDKEncrypt.encryptInfo(value));
    }


    public static String getUpdateApkVersion() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(UPDATE_APK_VERSION));
    }

    public static void setFwSwitchStatus(boolean status) {
        SP_UTILS.put(FW_SWITCH_STATUS, status);
    }

    public static boolean getFwSwitchStatus() {
        // No fallback is passed here, unlike getFwGameSwitchStatus, so a missing entry reads as
        // whatever SPUtils returns by default.
        return SP_UTILS.getBoolean(FW_SWITCH_STATUS);
    }

    public static void setFwGameSwitchStatus(boolean status) {
        SP_UTILS.put(FW_GAME_SWITCH_STATUS, status);
    }

    public static boolean getFwGameSwitchStatus() {
        // Passes true as the fallback, so the game-side switch reads true until
        // setFwGameSwitchStatus(false) is stored.
        return SP_UTILS.getBoolean(FW_GAME_SWITCH_STATUS, true);
    }

    public static void setFwLastX(int value) {
        SP_UTILS.put(FW_LAST_X, value);
    }

    public static int getFWLastX() {
        // Reads the saved position without a fallback. Both coordinates are written and read
        // separately, so X and Y may come from different saves.
        return SP_UTILS.getInt(FW_LAST_X);
    }

    public static void setFwLastY(int value) {
        SP_UTILS.put(FW_LAST_Y, value);
    }

    public static int getFWLastY() {
        return SP_UTILS.getInt(FW_LAST_Y);
    }

    public static void setGuestLoginSwitchStatus(boolean status) {
        SP_UTILS.put(GUEST_LOGIN_SWITCH_STATUS, status);
    }

    public static boolean getGuestLoginSwitchStatus() {
        // Falls back to true, so guest login reads true until a false value is stored.
        return SP_UTILS.getBoolean(GUEST_LOGIN_SWITCH_STATUS, true);
    }

    public static void setRandomUserName(String value) {
        SP_UTILS.put(RANDOM_USER_NAME, SDKEncrypt.encryptInfo(value));
    }

    public static String getRandomUserName() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(RANDOM_USER_NAME));
    }

    public static void setRandomUserPwd(String value) {
        // The generated guest password is encrypted on write and decrypted by getRandomUserPwd.
        SP_UTILS.put(RANDOM_USER_PWD, SDKEncrypt.encryptInfo(value));
    }

    public static String getRandomUserPwd() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(RANDOM_USER_PWD));
    }

    public static void setUserRecord(String value){
        // Stored as given, without SDKEncrypt, so a reader must not pass it to decryptInfo. The
        // Facebook and Google records below, by contrast, are encrypted.
        SP_UTILS.put(USER_RECORD, value);
    }

    public static String getUserRecord(){
        return SP_UTILS.getString(USER_RECORD);
    }

    public static void setFacebookUserRecord(String value) {
        // Encrypted on write, so getFacebookUserRecord must decrypt it before the caller parses
        // it.
        SP_UTILS.put(FACEBOOK_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    public static String getFacebookUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(FACEBOOK_USER_RECORD));
    }

    public static void setGoogleUserRecord(String value) {
        SP_UTILS.put(GOOGLE_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    public static String getGoogleUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(GOOGLE_USER_RECORD));
    }

    public static void setUserLastLogin(String value){
        // Encrypted on write, so getUserLastLogin must decrypt it before use.
        SP_UTILS.put(USER_LAST_LOGIN, SDKEncrypt.encryptInfo(value));
    }

    public static String getUserLastLogin() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(USER_LAST_LOGIN));
    }

    public static void setDeepLinkValue(String value){
        // The raw link is stored as given. getDeepLinkValue adds the JSON wrapper only when it
        // reads the link.
        SP_UTILS.put(SDK_DEEPLINK_VALUE,value);
    }

    public static String getDeepLinkValue(){
        // Reads the stored link with an empty-string fallback and wraps it in a JSON object under
        // the key "deeplink". For a stored value abc, the result is {"deeplink":"abc"}.
        String deepValue = SP_UTILS.getString(SDK_DEEPLINK_VALUE,"");
        String returnValue = "";
        try {
            // An absent or empty link skips wrapping, so the method returns "" rather than
            // {"deeplink":""}.
            if(!"".equals(deepValue))
            {
                JSONObject object = new JSONObject();
                object.put("deeplink",deepValue);
                returnValue = object.toString();
            }

        }catch (JSONException e)
        {
           // If building the JSON fails, the caller receives the raw stored link without the
           // wrapper.
           returnValue = deepValue;
        }
        return returnValue;
    }

    public static void setSdkFirstActive(boolean isActive)
    {
        SP_UTILS.put(SDK_FIRST_ACTIVE,isActive);
    }

    public static boolean getSdkFirstActive()
    {
        // Falls back to true, so it reads true on a fresh install until setSdkFirstActive(false)
        // is stored.
        return SP_UTILS.getBoolean(SDK_FIRST_ACTIVE,true);
    }






    public static String getFloatWindowData() {
        return floatWindowData;
    }

    public static void setFloatWindowData(String floatWindowData) {
        // Assigned before the refresh call, so anything that reads floatWindowData during the
        // refresh sees the new value.
        SDKData.floatWindowData = floatWindowData;
        // OwnSdk.getFwManager() is dereferenced directly, so the float-window manager must exist
        // before this setter runs.
        OwnSdk.getFwManager().refresh();
    }

    public static void setKfQQ(String kfQQ) {
        SDKData.kfQQ = kfQQ;
    }

    public static String getKf() {
        return kf;
    }

    public static void setKf(String kf) {
        SDKData.kf = kf;
    }

    public static String getAuthBeat() {
        return authBeat;
    }


    public static String getPkgid_wallet() {
        return pkgid_wallet;
    }

    public static void setPkgid_wallet(String pkgid_wallet) {
        SDKData.pkgid_wallet = pkgid_wallet;
    }

    public static String getVoucherUrl() {
        return voucherUrl;
    }

    public static void setVoucherUrl(String voucherUrl) {
        SDKData.voucherUrl = voucherUrl;
    }


    public static String getGiftUrl() {
        return giftUrl;
    }

    public static void setGiftUrl(String giftUrl) {
        SDKData.giftUrl = giftUrl;
    }

    public static String getpUserId() {
        return pUserId;
    }

    public static void setpUserId(String pUserId) {
        SDKData.pUserId = pUserId;
    }

    public static String getpNickName() {
        return pNickName;
    }

    public static void setpNickName(String pNickName) {
        SDKData.pNickName = pNickName;
    }

    public static String getpUserName() {
        return pUserName;
    }

    public static void setpUserName(String pUserName) {
        SDKData.pUserName = pUserName;
    }

    public static String getWat_title() {
        return wat_title;
    }

    public static void setWat_title(String wat_title) {
        SDKData.wat_title = wat_title;
    }

    public static String getWat_content() {
        return wat_content;
    }

    public static void setWat_content(String wat_content) {
        SDKData.wat_content = wat_content;
    }

    public static String getAdsAppKey() {
        return adsAppKey;
    }

    public static void setAdsAppKey(String adsAppKey) {
        SDKData.adsAppKey = adsAppKey;
    }


    /**
     * Boxes the primitive field, so the returned Boolean is never null and defaults to false.
     */
    public static Boolean isRdPayReportSwitch() {
        return mRdPayReportSwitch;
    }

    public static void setRdPayReportSwitch(boolean isRdPayReport) {
        mRdPayReportSwitch = isRdPayReport;
    }

    /**
     * Backed by the field currentMPayPrice, and set through setCurrentMPayMoney.
     */
    public static String getCurrentMPayMoney() {
        return currentMPayPrice;
    }

    public static void setCurrentMPayMoney(String money) {
        currentMPayPrice = money;
    }

    public static String getCurrentMPayOrder() {
        return currentMPayOrder;
    }

    public static void setCurrentMPayOrder(String order) {
        currentMPayOrder = order;
    }


    public static void setSdkUser(UserInfo u) {
        // Only the reference is stored. Both cleanUserData and cleanSDKData set it back to null.
        user = u;
    }

    public static UserInfo getSdkUser() {
        return user;
    }

    public static boolean isWalletMust() {
        return walletMust;
    }

    public static void setWalletMust(boolean v) {
        walletMust = v;
    }

    public static boolean isWalletInstall() {
        return walletInstall;
    }

    public static void setWalletInstall(boolean v) {
        walletInstall = v;
    }

    public static int getWalletCode() {
        return walletCode;
    }

    public static void setWalletCode(int v) {
        walletCode = v;
    }

    public static int getWalletUpdateCode() {
        return walletUpdateCode;
    }

    public static void setWalletUpdateCode(int v) {
        walletUpdateCode = v;
    }

    public static String getWalletUrl() {
        return walletDownloadUrl;
    }

    public static void setWalletUrl(String v) {
        walletDownloadUrl = v;
    }


    public static boolean isIsDoLogout() {
        return isDoLogout;
    }

    public static void setIsDoLogout(boolean v) {
        isDoLogout = v;
    }

    /**
     * Returns -1 if no value has been set since the process started.
     */
    public static int getSdkUserIsAdult() {
        return userIsAdult;
    }

    public static void setSdkUserIsAdult(int v) {
        userIsAdult = v;
    }

    public static boolean isSdkUserIsVerify() {
        return sdkUserIsVerify;
    }

    public static void setSdkUserIsVerify(boolean v) {
        sdkUserIsVerify = v;
    }

    public static String getSdkGID() {
        return sdkGID;
    }

    public static void setSdkGID(String v) {
        sdkGID = v;
    }

    public static String getSdkAppKey() {
        return sdkAppKey;
    }

    public static void setSdkAppKey(String v) {
        sdkAppKey = v;
    }

    public static String getSdkPartnerID() {
        return sdkPartnerID;
    }

    public static void setSdkPartnerID(String v) {
        sdkPartnerID = v;
    }

    public static String getSdkReferPkg() {
        return sdkReferPkg;
    }

    public static void setSdkReferPkg(String v) {
        sdkReferPkg = v;
    }

    public static String getSdkVer() {
        return sdkVer;
    }

    public static void setSdkVer(String v) {
        sdkVer = v;
    }

    public static String getuBindMobile() {
        return uBindMobile;
    }

    public static void setuBindMobile(String v) {
        uBindMobile = v;
    }

    public static String getuBindIdCard() {
        return uBindIdCard;
    }

    public static void setuBindIdCard(String v) {
        uBindIdCard = v;
    }

    public static String getuBindIdName() {
        return uBindIdName;
    }

    public static void setuBindIdName(String v) {
        uBindIdName = v;
    }

    public static String getGameRoleId() {
        return gameRoleId;
    }

    public static void setGameRoleId(String v) {
        gameRoleId = v;
    }

    public static String getGameRoleName() {
        return gameRoleName;
    }

    public static void setGameRoleName(String v) {
        gameRoleName = v;
    }

    public static String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public static void setGameRoleLevel(String v) {
        gameRoleLevel = v;
    }

    public static String getGameServerId() {
        return gameServerId;
    }

    public static void setGameServerId(String v) {
        gameServerId = v;
    }

    public static String getGameServerName() {
        return gameServerName;
    }

    public static void setGameServerName(String v) {
        gameServerName = v;
    }

    public static String getGameBalance() {
        return gameBalance;
    }

    public static void setGameBalance(String v) {
        gameBalance = v;
    }

    public static String getGameVip() {
        return gameVip;
    }

    public static void setGameVip(String v) {
        gameVip = v;
    }

    public static String getGamePartyName() {
        return gamePartyName;
    }

    public static void setGamePartyName(String v) {
        gamePartyName = v;
    }

    public static String getGameExt() {
        return gameExt;
    }

    public static void setGameExt(String v) {
        gameExt = v;
    }

    public static String getGameCreateTime() {
        return gameCreateTime;
    }

    public static void setGameCreateTime(String v) {
        gameCreateTime = v;
    }

    public static String getGameUpTime() {
        return gameUpTime;
    }

    public static void setGameUpTime(String v) {
        gameUpTime = v;
    }

    public static String getGameLastRoleName() {
        return gameLastRoleName;
    }

    public static void setGameLastRoleName(String v) {
        gameLastRoleName = v;
    }

    public static String getGameRoleGender() {
        return gameRoleGender;
    }

    public static void setGameRoleGender(String v) {
        gameRoleGender = v;
    }

    public static String getGameRoleProfession() {
        return gameRoleProfession;
    }

    public static void setGameRoleProfession(String v) {
        gameRoleProfession = v;
    }

    public static String getGameRoleFightValue() {
        return gameRoleFightValue;
    }

    public static void setGameRoleFightValue(String v) {
        gameRoleFightValue = v;
    }


    /**
     * Sets the SDK identity, the user, the verify flag, the mobile and ID-card bindings, most role
     * fields, the horse prompt and the float-window data back to their empty states. Fields not
     * listed, such as uBindIdName, role gender, profession and fight value, the wallet settings,
     * userIsAdult and the URLs, keep their current values.
     */
    public static void cleanSDKData() {
        sdkGID = null;
        sdkAppKey = null;
        sdkPartnerID = null;
        sdkReferPkg = null;
        sdkVer = null;
        user = null;
        sdkUserIsVerify = false;
        uBindMobile = null;
        uBindIdCard = null;
        gameRoleId = null;
        gameRoleName = null;
        gameRoleLevel = null;
        gameServerId = null;
        gameServerName = null;
        gameBalance = null;
        gameVip = null;
        gamePartyName = null;
        gameExt = null;
        gameCreateTime = null;
        gameUpTime = null;
        gameLastRoleName = null;
        userHorsePrompt = null;
        // Cleared by direct assignment rather than through setFloatWindowData, so this reset does
        // not ask the floating-window manager to refresh.
        floatWindowData = null;
    }

    /**
     * Drops only the user reference, leaving the bindings and role data in place. Use cleanSDKData
     * for the wider reset.
     */
    public static void cleanUserData() {
        user = null;
    }


    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static void setPrivacyUrl(String privacyUrl) {
        SDKData.privacyUrl = privacyUrl;
    }

    public static String getNoticeUrl() {
        return noticeUrl;
    }

    public static void setNoticeUrl(String noticeUrl) {
        SDKData.noticeUrl = noticeUrl;
    }

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setServiceUrl(String serviceUrl) {
        SDKData.serviceUrl = serviceUrl;
    }

    public static String getAccountUrl() {
        return accountUrl;
    }

    public static void setAccountUrl(String accountUrl) {
        SDKData.accountUrl = accountUrl;
    }

    public static void setUserFindPwd(String userFindPwd) {
        SDKData.userFindPwd = userFindPwd;
    }

    public static String getUserHorsePrompt() {
        return userHorsePrompt;
    }

    public static void setUserHorsePrompt(String userHorsePrompt) {
        SDKData.userHorsePrompt = userHorsePrompt;
    }

    /**
     * Declared after the methods that use it, which Java permits for fields. cleanSDKData resets
     * it to null along with the other session fields.
     */
    private static String userHorsePrompt;

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    public static void setLogSwitch(boolean logSwitch) {
        SDKData.logSwitch = logSwitch;
    }

    public static int getInitState() {
        return initState;
    }

    public static void setInitState(int initState) {
        // Lives only in memory, so after a process restart initState reads -1 again until it is
        // set.
        SDKData.initState = initState;
    }

    public static String getAfID() {
        return afID;
    }

    public static void setAfID(String afID) {
        SDKData.afID = afID;
    }

    public static boolean isAFSwitch() {
        // Defaults to false until setAFSwitch is called, and cleanSDKData does not reset it.
        return afSwitch;
    }

    public static void setAFSwitch(boolean afSwitch) {
        SDKData.afSwitch = afSwitch;
    }

    public static int getBootCount() {
        return bootCount;
    }

    public static void setBootCount(int bootCount) {
        // Changes only the in-memory count. The persisted SDK_APP_BOOT entry is written separately
        // through setSdkAppBoot.
        SDKData.bootCount = bootCount;
    }
}
