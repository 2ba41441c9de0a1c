/*
 * Contract for a game plugin that the host drives through lifecycle hooks, calls by method name
 * with a Bundle, named options and values, an injected IPluginRuntimeProxy, its View and key
 * interception.
 */
package gameEngine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface IPlugin {
    void game_plugin_init(int i);
    void game_plugin_onDestory();
    void game_plugin_onPause();
    void game_plugin_onResume();
    void game_plugin_onStop();

    Object game_plugin_invoke_method(String method, Bundle params);
    void game_plugin_set_option(String name, String data);
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxyIn);
    View game_plugin_get_view();

    Object game_plugin_get_value(String name);

    void game_plugin_configonChanged(Configuration config);
    boolean game_plugin_intercept_key(int keycode);

}
