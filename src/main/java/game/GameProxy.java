/*
 * Bridges the game engine and the SDK. The engine calls these methods with JSON strings from the
 * game; each method unpacks the fields, calls the matching SDK method with the owning activity,
 * and answers where it answers through the given ValueCallback with a JSONObject. laya_get_value
 * answers the engine's key lookups. Lifecycle events arrive from GameActivity and go straight to
 * the SDK, and hideLoadingView closes the dialog that GameActivity keeps in a static field. Where
 * a method parses game input, malformed JSON or a missing required key ends the call in its catch
 * block and the callback is not called.
 */
package game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import com.pribevia.sdk.core.api.HdtSdkApi;
import com.pribevia.sdk.core.api.callback.HdtCallback;
import com.pribevia.sdk.core.api.entity.HdtPayInfo;
import com.pribevia.sdk.core.api.entity.HdtSubmitInfo;

import gameEngine.IPluginRuntimeProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class GameProxy implements IPluginRuntimeProxy {

    private final String TAG = "GameRuntimeProxy";
    private final String APPKEY = "YOUR_APP_KEY";

    private Activity mActivity;
    /**
     * Set only by globalCallBack and read by setGlobalCallBack; null until the game registers one.
     */
    private ValueCallback<JSONObject> globalCb;

    public GameProxy(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public Object laya_get_value(String key) {
        Log.d(TAG, "laya_get_value key=" + key);
        // Keys match ignoring case. The answer is the parent of the app cache directory with a
        // trailing slash: /data/user/0/pkg/cache splits into an empty first part plus data, user,
        // 0, pkg and cache, and joining all but the last part gives /data/user/0/pkg/.
        if (key.equalsIgnoreCase("CacheDir")) {
            String cacheDir = mActivity.getCacheDir().toString();
            String parentPath = "";
            String[] paths = cacheDir.split("/");
            for (int i = 0; i < paths.length - 1; ++i) {
                parentPath += paths[i];
                parentPath += "/";
            }

            return parentPath;
        } else if (key.equalsIgnoreCase("ExpansionPatchPath")) {
            return ""; // obb补丁路径
        } else if (key.equalsIgnoreCase("ExpansionMainPath")) {
            return ""; // obb主文件路径
        }
        return null;
    }

    @Override
    public boolean laya_set_value(String key, Object value) {
        Log.d(TAG, "laya_set_value key=" + key);
        Log.d(TAG, "laya_set_value value=" + value);
        // No key is stored; every call only logs and reports false.
        return false;
    }

    @Override
    public Object laya_invoke_Method(String method, Bundle bundle) {
        return null;
    }

    @Override
    public void laya_stop_game_engine() {
        Log.d(TAG, "laya_stop_game_engine");
    }

    // 原生接口
    // 初始化
    @Override
    public void init(String param, final ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK init");
        // On success the game gets status 1, with the SDK config string under gameSetting and the
        // SDK result under msg. On failure it gets status 0, retry 1 and the SDK message.
        HdtSdkApi.getInstance().sdkInit(mActivity, APPKEY, new HdtCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("gameSetting", getSdkConfig());
                    ret.put("status", 1); //0 初始化失败; 1 初始化成功
                    ret.put("msg", result);
                    if (callback != null) {
                        callback.onReceiveValue(ret);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "sdk init fail: " + code + " " + msg);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("msg", msg);
                    ret.put("status", 0);
                    ret.put("retry", 1);
                    callback.onReceiveValue(ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取SDK配置
    public String getSdkConfig() {
        // Read from the SDK on each call. init sends it to the game as it is, and login parses it
        // as JSON to get fallback ids.
        return HdtSdkApi.getInstance().sdkGetConfig(mActivity);
    }

    // 登录
    @Override
    public void login(String param, final ValueCallback<JSONObject> callback) {
        // userId, token and userName are required. If any is missing, getString throws, and the
        // callback is never called. A login failure answers status 0 and the SDK's message.
        Log.i(TAG, "SDK login");
        HdtSdkApi.getInstance().sdkLogin(mActivity, new HdtCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The SDK config must also parse as a JSON object; if it does not, the catch
                    // below ends the call without a callback.
                    JSONObject conf = new JSONObject(getSdkConfig());
                    JSONObject content = new JSONObject(result);
                    String userId = content.getString("userId");//用户id
                    String token = content.getString("token");//用户登录的token
                    String userName = content.getString("userName");//用户名
                    String tmpGameId = content.optString("game_id", "");
                    // game_id and partner_id from the login result win when present and non-empty;
                    // otherwise the SDK config supplies them, and partner_id then comes from the
                    // config key partner. For a result without partner_id and a config of
                    // {"partner":"p1"}, the game gets partner_id p1.
                    String gameId = tmpGameId.equals("") ? conf.optString("game_id", "") : tmpGameId;
                    String tmpPartnerId = content.optString("partner_id", "");
                    String partnerId = tmpPartnerId.equals("") ? conf.optString("partner", "") : tmpPartnerId;
                    JSONObject ret = new JSONObject();
                    ret.put("token", token);
                    ret.put("uid", userId);
                    ret.put("partner_id", partnerId);
                    ret.put("userName", userName);
                    // The full login result is passed on unchanged under extra.
                    ret.put("extra", result);
                    ret.put("game_id", gameId);
                    callback.onReceiveValue(ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "login fail: " + code + " " + msg);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("msg", msg);
                    ret.put("status", 0);
                    callback.onReceiveValue(ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 支付
    @Override
    public void recharge(String params, final ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK recharge");
        try {
            // Every key read with getString or getInt is required; only productType is optional
            // and defaults to 1. A missing key is caught below, and then no payment starts.
            JSONObject callInfo = new JSONObject(params);
            String billNo = callInfo.getString("billNo"); //订单号
            int productType = callInfo.optInt("productType", 1);//充值类型，默认为1
            String productId = callInfo.getString("productId"); //商品id
            String price = callInfo.getString("price"); //商品金额
            String extend = callInfo.getString("extend");//自定义厂商透传字段
            String productName = callInfo.getString("productName"); //商品名称
            String roleId = callInfo.getString("roleId");  //角色ID
            int roleLevel = callInfo.getInt("roleLevel");    //角色等级
            String roleName = callInfo.getString("roleName");    //角色名
            String serverName = callInfo.getString("serverName");  //服务器名
            int serverId = callInfo.getInt("serverId"); //服务器ID
            // price arrives as a string and is converted with Float.parseFloat, so "6.00" becomes
            // 6.0. serverId is read as a number and sent as its decimal string.
            HdtPayInfo payInfo = new HdtPayInfo.PayBuilder().payOrderId(billNo) //订单号
                    .payMoney(Float.parseFloat(price)) //价格
                    .payGoodsId(productId)  //商品ID
                    .payGoodsType(productType)  //商品类型
                    .payOrderName(productName)  //商品名称
                    .payExt(extend)  //透传参数
                    .payRoleId(roleId) //角色ID
                    .payRoleName(roleName) //角色名
                    .payRoleLevel(roleLevel)//角色等级
                    .payServerId(serverId + "") //区服id
                    .payServerName(serverName) //区服名
                    .build();

            // The pay outcome is only logged; the game's callback is not called from here.
            HdtSdkApi.getInstance().sdkPay(mActivity, payInfo, new HdtCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "sdk pay success: " + result);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e(TAG, "SDK fail! " + "code:" + code + " msg:" + msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 退出登录
    @Override
    public void logout(String param, final ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK logout");
        HdtSdkApi.getInstance().sdkLogout(mActivity);
        // Answers null right after asking the SDK to log out, without waiting for any result.
        callback.onReceiveValue(null);
    }

    // 广告
    @Override
    public void adInit(String param, ValueCallback<JSONObject> callback) {

    }

    @Override
    public void adWatch(String param, ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK AD start");
        // Nothing is shown. With a callback present the game always gets code 2; without one, the
        // call does nothing.
        if (callback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("message", "none"); //始终返回不可用
                ret.put("code", 2);
                callback.onReceiveValue(ret);
            } catch (Exception e) {
                Log.e(TAG, "sdk AD exception");
                e.printStackTrace();
            }
        }
    }

    // 隐藏loading页面
    @Override
    public void hideLoadingView(String param, ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK hideLoadingView");
        // Goes through the static dialog that GameActivity created. The dialog itself delays
        // closing until it has been shown for at least two seconds.
        GameActivity.loading.loadingHide();
    }

    // 提交角色信息
    @Override
    public void submitData(String params, final ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK submitData");
        try {
            JSONObject callInfo = new JSONObject(params);

            String roleId = callInfo.getString("roleId"); //角色id
            int sex = callInfo.getInt("sex"); //性别
            int level = callInfo.getInt("level"); //等级
            String roleName = callInfo.getString("roleName"); //名称
            int serverId = callInfo.getInt("serverId");  //服务器id
            long createTime = callInfo.getLong("createTime"); //角色创建时间 毫秒
            String serverName = callInfo.getString("serverName"); //服务器名称
            int vipLevel = callInfo.getInt("vipLevel"); //vip等级
            int dataType = callInfo.getInt("dataType"); //2.创建角色， 3.进入游戏， 4.升级
            int power = callInfo.getInt("power"); //战力

            String subType = null;
            // Only types 2, 3 and 4 reach the SDK. Type 1 and any other value leave subType null,
            // so nothing is submitted.
            switch (dataType) { //SDK上报上对应的参数
                case 2:
                    subType = "roleCreate";
                    break;
                case 3:
                    subType = "roleEnter";
                    break;
                case 4:
                    subType = "roleUpgrade";
                    break;
                case 1:
                default:
                    break;
            }

            if (subType != null) {
                // createTime arrives in milliseconds and is sent in whole seconds by integer
                // division, so 5500 becomes 5. guildName and ext are optional and default to empty
                // strings.
                HdtSubmitInfo submitInfo = new HdtSubmitInfo.SubmitBuilder()
                        .submitRoleId(roleId) //角色id
                        .submitRoleName(roleName)  //角色名称
                        .submitRoleLevel(level)    //角色等级
                        .submitServerId(serverId + "") //区服id
                        .submitServerName(serverName) //区服名
                        .submitVip(vipLevel)  //vip
                        .submitParty(callInfo.optString("guildName", ""))   //工会
                        .submitTimeCreate(createTime / 1000) //角色创建时间，单位秒
                        .setRoleGender(sex + "")      //角色性别
                        .setRoleFightValue(power + "") //设置角色战力
                        .submitExt(callInfo.optString("ext", ""))       //扩展字段
                        .submitType(subType).build();

                // The SDK outcome is only logged; this method never uses the callback.
                HdtSdkApi.getInstance().sdkSubmitInfo(mActivity, submitInfo, new HdtCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "submitData success.");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e(TAG, "submitData fail: " + code + " " + msg);
                    }
                });
            }
        } catch (JSONException e) {
            Log.i(TAG, "SDK submitData Exception");
            e.printStackTrace();
        }
    }

    //退出游戏
    @Override
    public void exitGame(String param, final ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK exit " + param);
        // The game is answered only on SDK success, with null; then the activity finishes and
        // System.exit(0) ends the process. On failure it only logs, and the game keeps running.
        HdtSdkApi.getInstance().sdkGameExit(mActivity, new HdtCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "SDK exit success");
                callback.onReceiveValue(null);
                mActivity.finish();
                System.exit(0);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "SDK exit fail");
            }
        });
    }

    // 拷贝到剪贴板
    @Override
    public void copy(String param, ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK copy: " + param);
        try {
            JSONObject obj = new JSONObject(param);
            // A missing text key gives an empty string, so an empty clip is copied rather than an
            // error raised. The callback, if given, gets code 1.
            String txt = obj.optString("text");
            ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("hwCopy", txt);
            myClipboard.setPrimaryClip(myClip);
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("msg", "ok");
                ret.put("code", 1);
                callback.onReceiveValue(ret);
            }
        } catch (Exception e) {
            Log.e(TAG, "SDK copy fail");
            e.printStackTrace();
        }
    }

    // 打开浏览器
    @Override
    public void openBrowser(String param, ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK open browser");

        try {
            JSONObject obj = new JSONObject(param);
            // A missing url key gives an empty string. If no app can handle the resulting intent,
            // startActivity throws, the catch logs it, and the callback is not called.
            String urlStr = obj.optString("url");
            Uri uri = Uri.parse(urlStr);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(it);
            if (callback != null) {
                callback.onReceiveValue(null);
            } else {
                Log.e(TAG, "SDK open browser callback is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "SDK open browser fail");
            e.printStackTrace();
        }
    }

    @Override
    public void globalCallBack(String param, ValueCallback<JSONObject> callback) {
        Log.i(TAG, "SDK globalCallBack");
        // Replaces any earlier registration, so only the latest callback gets notices.
        globalCb = callback;
    }

    // 通过全局回调通知游戏
    private void setGlobalCallBack(int type) {

        // Sends {"api_type": type} through the stored callback. If none has been registered the
        // call throws, and the catch only prints it.
        try {
            JSONObject ret = new JSONObject();
            ret.put("api_type", type);
            Log.i(TAG, "SDK setGlobalCallBack: " + type);
            globalCb.onReceiveValue(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SDK生命周期代理
    @Override
    public void onStart() {
        // Each lifecycle method below passes the event and the same activity to the SDK's matching
        // hook. GameActivity calls them only after its engine is ready.
        HdtSdkApi.getInstance().sdkOnStart(mActivity);
    }

    @Override
    public void onRestart() {
        HdtSdkApi.getInstance().sdkOnRestart(mActivity);
    }

    @Override
    public void onResume() {
        HdtSdkApi.getInstance().sdkOnResume(mActivity);
    }

    @Override
    public void onPause() {
        HdtSdkApi.getInstance().sdkOnPause(mActivity);
    }

    @Override
    public void onDestroy() {
        HdtSdkApi.getInstance().sdkOnDestroy(mActivity);
    }

    @Override
    public void onStop() {
        HdtSdkApi.getInstance().sdkOnStop(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        HdtSdkApi.getInstance().sdkOnNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HdtSdkApi.getInstance().sdkOnActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HdtSdkApi.getInstance().sdkOnConfigurationChanged(mActivity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HdtSdkApi.getInstance().sdkOnRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

}
