/*
 * Starts the game. After the SDK's create hook runs, it keeps one instance per task and checks the
 * network, then sets up the window, shows the loading dialog and builds the engine with a game URL
 * made from manifest metadata and a GameProxy. The static loading and gameProxy fields are how
 * GameProxy and other code reach this activity's dialog and proxy. Lifecycle callbacks go to the
 * proxy, and most also go to the engine. Before the engine exists, only onActivityResult acts, to
 * restart the activity after the network settings screen.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pribevia.sdk.core.api.HdtSdkApi;

import dalraNex.DalraNex;

import gameEngine.GameEngine;
import gameEngine.IPlugin;
import gameEngine.IPluginRuntimeProxy;

import layaair.game.config.config;

import utils.DeviceUtils;

/**
 * Hosts the game engine view. Lifecycle events reach the proxy and plugin only after the engine
 * has been set up, which isReady records.
 */
public class GameActivity extends Activity {
    /**
     * Set to true only as the last step of initGameEngine, once the proxy is attached and the
     * engine view is in place.
     */
    boolean isReady = false;

    /**
     * Static so that GameProxy.hideLoadingView can close it. It is assigned in onCreate before the
     * engine is created, so it is already set when the engine can call back.
     */
    public static LoadingDialog loading;

    private IPlugin gamePlugin = null;

    /**
     * Static and replaced on every initGameEngine call. The same object is handed to the engine
     * and receives the lifecycle calls below.
     */
    public static IPluginRuntimeProxy gameProxy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the task-root check, so the SDK sees onCreate even for an instance that
        // finishes at once.
        HdtSdkApi.getInstance().sdkOnCreate(this);

        // A second instance launched on top of an existing task closes itself and leaves the
        // running game in place.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // With no network, only the settings dialog is shown and the engine is not started.
        // isReady stays false, so lifecycle callbacks do nothing until the player comes back from
        // the settings with a connection and the activity starts afresh.
        if (!checkNetwork(this)) {
            setNetwork(this, 1);
            return;
        }

        // Window features must be requested before any content is set, and content is set later,
        // by setContentView in initGameEngine.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //保持屏幕常亮
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DalraNex.mActivity = this;
        // Shown before the engine starts loading and closed later through
        // GameProxy.hideLoadingView.
        loading = new LoadingDialog(this);
        loading.loadingShow();

        initGameEngine();
    }

    public void initGameEngine() {
        // Options and the runtime proxy are set before game_plugin_init, and the view is fetched
        // only after init. isReady is set last, so lifecycle forwarding starts only once the
        // engine is working.
        gamePlugin = new GameEngine(this);

        gamePlugin.game_plugin_set_option("Localize", "false");
        String deviceInfo = DeviceUtils.getDeviceInfoPre(this);
        String gameUrl = "";
        String verType = DeviceUtils.getMetaDataValue(this, "verType");
        String channelId = DeviceUtils.getMetaDataValue(this, "channelId");
        String nativeValue = DeviceUtils.getMetaDataValue(this, "native");
        String productCode = DeviceUtils.getMetaDataValue(this, "productCode"); // 产品id

        // 游戏链接:默认的 + ?verType= + &channelId=渠道id + &native= + &productCode=产品id + &deviceInfo=设备信息
        gameUrl = DeviceUtils.getMetaDataValue(this, "gameUrl") + "?verType=" + verType + "&channelId=" + channelId
                + "&native=" + nativeValue + "&productCode=" + productCode + "&deviceInfo=" + deviceInfo;

        // With gameUrl metadata base, verType 2 and channelId 7, the value passed starts
        // base?verType=2&channelId=7, and native, productCode and deviceInfo follow with their
        // values appended just as DeviceUtils returned them.
        gamePlugin.game_plugin_set_option("gameurl", gameUrl); // 设置游戏链接
        gameProxy = new GameProxy(this);
        gamePlugin.game_plugin_set_runtime_proxy(gameProxy);
        gamePlugin.game_plugin_init(DeviceUtils.getDownloadThreadNum()); // 设置下载线程数
        View layoutView = gamePlugin.game_plugin_get_view();
        setContentView(layoutView);

        isReady = true;
    }

    //检查网络
    public boolean checkNetwork(Context activity) {
        // When the config turns network checking off, the check always passes and the engine
        // starts even without a connection.
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connection counts only if an active network exists and reports both available and
        // connected.
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    //设置网络
    public void setNetwork(final Context context, final int requestCode) {

        // Started for requestCode, the settings answer through onActivityResult, which
        // recreates the activity once a connection is there.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("連接失敗，請檢查網絡或與開發商聯系。").setMessage("是否對網絡進行設定?");
        builder.setPositiveButton("是", (dialog, which) -> {
            try {
                Intent intent = null;
                // Build.VERSION.SDK holds the API level as a string. Above level 10 the generic
                // wireless settings action is used; on older systems the settings component is
                // named directly.
                if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // A failure to start the settings screen is only printed.
                e.printStackTrace();
            }

        });

        // Declining closes the activity, so the engine is never started.
        builder.setNegativeButton("否", (dialog, which) -> {
            dialog.cancel();
            ((Activity) context).finish();
        });

        AlertDialog ad = builder.create();
        // Taps outside the dialog do not dismiss it.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isReady) {
            gameProxy.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isReady) {
            gameProxy.onRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isReady) {
            // The proxy is told first and the engine second; onResume, onStop and onDestroy keep
            // the same order.
            gameProxy.onPause();
            gamePlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReady) {
            gameProxy.onResume();
            gamePlugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isReady) {
            gameProxy.onDestroy();
            gamePlugin.game_plugin_onDestory();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isReady) {
            gameProxy.onStop();
            gamePlugin.game_plugin_onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isReady) {
            gameProxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isReady) {
            gameProxy.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1 && checkNetwork(this)) {
            recreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isReady) {
            gameProxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isReady) {
            gameProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
