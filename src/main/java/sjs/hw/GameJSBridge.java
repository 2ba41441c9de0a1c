/*
 * Static entry points, each taking a command string, that switch to the main thread and run the
 * matching GameActivity.gameProxy handler. They relay that handler's JSONObject result back
 * through ExportJavaFunction.CallBackToJS under this class and the same method name. Replies
 * differ by method. Most send the result's text, while logout, exitGame and copy send an empty
 * string. submitData sends nothing, and openBrowser sends {} when the result is null.
 */
package sjs.hw;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import game.GameActivity;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class GameJSBridge {

    /**
     * Main-Looper Handler: posting defers every proxy call to the UI thread. Callers on other
     * threads return before the call runs, and the final parameter carries the command into the
     * runnable.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static void hideLoadingView(final String command){
        // The callback may fire after run returns. It reaches JS only if the proxy invokes it, and
        // nothing here times out if it never does.
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.hideLoadingView(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // The name argument tells CallBackToJS which method this reply belongs to,
                        // so it repeats the bridge method's own name.
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "hideLoadingView", value.toString());
                    }
                });
            }
        });
    }
    public static void init(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.init(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "init", value.toString());
                    }
                });
            }
        });
    }
    public static void login(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.login(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "login", value.toString());
                    }
                });
            }
        });
    }
    public static void logout(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.logout(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // Logout's result is dropped: JS gets an empty string, which only signals
                        // that the proxy finished.
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "logout", "");
                    }
                });
            }
        });
    }
    public static void submitData(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                // No callback is given, so JS gets no reply for submitData, and the proxy must
                // accept a null callback.
                GameActivity.gameProxy.submitData(command, null);
            }
        });
    }
    public static void exitGame(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.exitGame(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // As with logout, an empty string is sent whatever the proxy returns.
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "exitGame", "");
                    }
                });
            }
        });
    }
    public static void recharge(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.recharge(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // Recharge's full result JSON text goes back, so JS sees whatever fields
                        // the proxy put in.
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "recharge", value.toString());
                    }
                });
            }
        });
    }

    public static void globalCallBack(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                // Each call registers a fresh callback and the bridge keeps no reference to it, so
                // a reply is tied only to this invocation and its name, globalCallBack.
                GameActivity.gameProxy.globalCallBack(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "globalCallBack", value.toString());
                    }
                });
            }
        });
    }

    public static void adInit(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.adInit(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "adInit", value.toString());
                    }
                });
            }
        });
    }
    public static void adWatch(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.adWatch(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "adWatch", value.toString());
                    }
                });
            }
        });
    }
    public static void copy(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.copy(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // copy also discards its result and replies with an empty string.
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "copy", "");
                    }
                });
            }
        });
    }
    public static void openBrowser(final String command){
        m_Handler.post( new Runnable() {
            @Override
            public void run(){
                GameActivity.gameProxy.openBrowser(command, new ValueCallback<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value){
                        // This default covers a null result from the proxy, so JS always receives
                        // JSON object text. For example, a null value sends {}, and a filled one
                        // sends its toString().
                        String result="{}";
                        if(value!=null)result=value.toString();
                        ExportJavaFunction.CallBackToJS(GameJSBridge.class, "openBrowser", result);
                    }
                });
            }
        });
    }
}
