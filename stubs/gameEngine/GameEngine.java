// Stand-in for the game engine (a LayaAir-style plugin): keeps its options and runtime proxy, asks the
// host for its cache folder and expansion files at init, and shows the game URL in a plain view
// instead of running the game.
package gameEngine;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class GameEngine implements IPlugin {
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy runtimeProxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_init(int downloadThreadNum) {
        // As an engine does: it asks its host where to cache and where the expansion files are.
        for (String key : new String[]{"CacheDir", "ExpansionMainPath", "ExpansionPatchPath"}) {
            Log.i("GameEngine", key + "=" + runtimeProxy.laya_get_value(key));
        }
    }

    @Override
    public void game_plugin_onDestory() {
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onStop() {
    }

    @Override
    public Object game_plugin_invoke_method(String method, Bundle params) {
        return null;
    }

    @Override
    public void game_plugin_set_option(String name, String data) {
        options.put(name, data);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxyIn) {
        runtimeProxy = proxyIn;
    }

    /** A text view showing the "gameurl" option. */
    @Override
    public View game_plugin_get_view() {
        if (view == null) {
            view = new TextView(context);
        }
        view.setText(options.get("gameurl"));
        return view;
    }

    @Override
    public Object game_plugin_get_value(String name) {
        return options.get(name);
    }

    @Override
    public void game_plugin_configonChanged(Configuration config) {
    }

    @Override
    public boolean game_plugin_intercept_key(int keycode) {
        return false;
    }
}
