/*
 * Contract for a platform integration: PlatformDelegate forwards account, payment, role-info and
 * activity lifecycle calls to one implementation, passing the current Activity with every call.
 */
package com.pribevia.sdk.core.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

public interface PlatformAdapter{

    void init(Activity activity);

    void login(Activity activity);

    void bindAccount(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, HashMap<String, String> params);

    void exitGame(Activity activity);

    void onStart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity);

    void submitInfo(Activity activity, HashMap<String, String> map);

    /**
     * Receives the init result JSON exactly as PlatformDelegate.initResult gets it; the delegate
     * does nothing else with it.
     */
    void onInitResult(Activity activity, JSONObject result);

    /**
     * Called at the start of every PlatformDelegate.pay. A non-empty return is added to the
     * payment params under "payPMData"; null or empty adds nothing.
     */
    String prePay(Activity activity);

}
