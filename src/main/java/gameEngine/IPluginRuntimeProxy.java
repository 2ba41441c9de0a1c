/*
 * Contract a game host implements, with four groups of calls. It gets and sets values and invokes
 * methods by name, and it receives forwarded Activity lifecycle and result events. Its command
 * handlers each take a command string and report back through a ValueCallback of JSONObject.
 */
package gameEngine;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public interface IPluginRuntimeProxy {



    Object laya_get_value(String name);
    Object laya_invoke_Method(String name,  Bundle params);
    void laya_stop_game_engine();
    boolean laya_set_value(String name, Object value);

    //生命周期
    void onPause();

    void onResume();

    void onStop();
    void onStart();
    void onDestroy();
    void onRestart();
    void onNewIntent(Intent intent);

    //权限申请结果
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    //小游戏操作接口
    void init(String command, ValueCallback<JSONObject> callBack);
    //登录，退出
    void login(String command, ValueCallback<JSONObject> callBack);
    void logout(String command, ValueCallback<JSONObject> callBack);
    //广告功能
    void adInit(String command, ValueCallback<JSONObject> callBack);
    /**
     * GameJSBridge relays the JSON result of this call to JS under the name adWatch.
     */
    void adWatch(String command,ValueCallback<JSONObject> callBack);
    /**
     * GameJSBridge calls this with a null callback, so an implementation must check callBack
     * before invoking it.
     */
    void submitData(String command,ValueCallback<JSONObject> callBack);
    //退出游戏
    void exitGame(String command,ValueCallback<JSONObject> callBack);
    void recharge(String command, ValueCallback<JSONObject> callBack);
    //复制到剪贴板
    void copy(String command, ValueCallback<JSONObject> callBack);
    //打开浏览器
    void openBrowser(String command, ValueCallback<JSONObject> callBack);
    //全局回调函数
    void globalCallBack(String command, ValueCallback<JSONObject> callBack);

    /**
     * GameJSBridge turns whatever JSONObject arrives here into text for JS without a null check,
     * so implementations should pass a non-null result.
     */
    void hideLoadingView(String command, ValueCallback<JSONObject> callBack);
}
